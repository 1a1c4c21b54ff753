/* Stands in for the app's native library "ed" (DeviceUtils.registerToken). Placeholder only, not any real
 * algorithm: the token is the hex of a simple rolling checksum of the challenge, a dash, and its length. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_de_miralor_applike_utils_DeviceUtils_registerToken(JNIEnv *env, jclass cls, jstring token) {
    (void) cls;
    const char *s = token == NULL ? NULL : (*env)->GetStringUTFChars(env, token, NULL);
    unsigned long sum = 5381;
    size_t len = s == NULL ? 0 : strlen(s);
    for (size_t i = 0; i < len; i++) sum = (sum * 33u + (unsigned char) s[i]) & 0xffffffffu;
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, token, s);
    char out[40];
    snprintf(out, sizeof out, "%08lx-%lu", sum, (unsigned long) len);
    return (*env)->NewStringUTF(env, out);
}
