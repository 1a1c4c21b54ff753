package unnamed;

import android.os.Bundle;

/**
 * Interface for display-handling. Used to switch views.
 * 
 */
public interface ViewDisplay {

  /**
   * Displays the given page
   * 
   * @param page the page that was selected
   * @param args arguments that might be handed over to the new view
   */
  public void displayView(final NavPage page, final Bundle args);

  /**
   * Gets the id of a string resource
   * 
   * @param navigationElement the name of the string resource
   * @param defaultType optional default resource type to find, if "type/" is
   *          not included in the name. Can be null to require an explicit
   *          type.
   * @return a resource identifier if found. If not found, it returns 0.
   */
  public int getIdentifier(final String navigationElement, final String defaultType);

  /**
   * Gets an string resource as a {@link String} array.
   * 
   * @param resId the string resource 
   * @return the string as a {@link String} array
   */
  public String[] getStringArray(final int resId);

}
