/*
 * Native stand-in for the app's "keys" library (AppConfig's native methods).
 * Each function returns the value of its name from a settings file: the system property
 * "keys.file" if set, else stubs/keys.properties under the working directory. A name that the
 * file lacks gives an empty string.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring value(JNIEnv *env, const char *name) {
    char path[1024] = "stubs/keys.properties", line[1024], out[1024] = "";
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring set = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "keys.file"));
    if (set != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, set, NULL);
        snprintf(path, sizeof path, "%s", s);
        (*env)->ReleaseStringUTFChars(env, set, s);
    }
    FILE *f = fopen(path, "r");
    size_t n = strlen(name);
    while (f != NULL && fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, name, n) == 0 && line[n] == '=') {
            snprintf(out, sizeof out, "%s", line + n + 1);
            out[strcspn(out, "\r\n")] = 0;
            break;
        }
    }
    if (f != NULL) {
        fclose(f);
    }
    return (*env)->NewStringUTF(env, out);
}

#define KEY(method, name) \
    JNIEXPORT jstring JNICALL Java_com_orange_ic_orangetv_AppConfig_##method(JNIEnv *env, jobject self) { \
        return value(env, name); \
    }

KEY(getSvaAppId, "svaAppId")
KEY(getSvaAppPassword, "svaAppPassword")
KEY(getSvaApplianceId, "svaApplianceId")
KEY(getSvaTimeStamp, "svaTimeStamp")
KEY(getAwesomeKey, "awesomeKey")
KEY(getAwesomeIV, "awesomeIV")
KEY(getBasicAuth, "basicAuth")
