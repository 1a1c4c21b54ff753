/*
 * Mutable holder for one backend call's inputs; AndroidBackendTask reads only the first array
 * element, according to taskMethod.
 */
package unnamed;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.io.File;

final class BackendRequest {
    public File file;
    public JsonBody entity;
    
    public String url;
    public RequestParams params;
    public Headers headers;
    
    public AndroidUser.LoginMethod loginMethod;
    public AndroidBackendTask.TaskMethod taskMethod;
}
