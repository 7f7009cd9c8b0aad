/* quatetia-lib: native part of com.quatetia.sdk.network.HttpRequest.
 * encrypt(Context, String[] keys, String[] values) signs the request: it joins
 * "<packageName>|k1=v1&k2=v2..." in the order given (pairs whose value is null are left out,
 * as they are left out of the request JSON) and returns
 * com.quatetia.sdk.util.EncryptUtil.md5 of that text. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int append(char **buf, size_t *len, size_t *cap, const char *s) {
    size_t n = strlen(s);
    if (*len + n + 1 > *cap) {
        size_t ncap = (*cap == 0 ? 256 : *cap);
        while (*len + n + 1 > ncap) ncap *= 2;
        char *nb = realloc(*buf, ncap);
        if (!nb) return -1;
        *buf = nb;
        *cap = ncap;
    }
    memcpy(*buf + *len, s, n);
    *len += n;
    (*buf)[*len] = '\0';
    return 0;
}

static int append_jstring(JNIEnv *env, char **buf, size_t *len, size_t *cap, jstring js) {
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    if (c == NULL) return -1;
    int rc = append(buf, len, cap, c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return rc;
}

JNIEXPORT jstring JNICALL
Java_com_quatetia_sdk_network_HttpRequest_encrypt(JNIEnv *env, jclass clazz, jobject ctx,
                                                  jobjectArray keys, jobjectArray values) {
    (void) clazz;
    char *buf = NULL;
    size_t len = 0, cap = 0;
    jstring result = NULL;

    jclass ctxCls = (*env)->GetObjectClass(env, ctx);
    jmethodID getPkg = (*env)->GetMethodID(env, ctxCls, "getPackageName", "()Ljava/lang/String;");
    if (getPkg == NULL) goto done;
    jstring pkg = (jstring) (*env)->CallObjectMethod(env, ctx, getPkg);
    if ((*env)->ExceptionCheck(env) || pkg == NULL) goto done;
    if (append_jstring(env, &buf, &len, &cap, pkg)) goto done;
    if (append(&buf, &len, &cap, "|")) goto done;

    jsize nk = (*env)->GetArrayLength(env, keys);
    jsize nv = (*env)->GetArrayLength(env, values);
    jsize n = nk < nv ? nk : nv;
    int first = 1;
    for (jsize i = 0; i < n; i++) {
        jstring k = (jstring) (*env)->GetObjectArrayElement(env, keys, i);
        jstring v = (jstring) (*env)->GetObjectArrayElement(env, values, i);
        if (k != NULL && v != NULL) {
            if (!first && append(&buf, &len, &cap, "&")) goto done;
            first = 0;
            if (append_jstring(env, &buf, &len, &cap, k)) goto done;
            if (append(&buf, &len, &cap, "=")) goto done;
            if (append_jstring(env, &buf, &len, &cap, v)) goto done;
        }
        if (k != NULL) (*env)->DeleteLocalRef(env, k);
        if (v != NULL) (*env)->DeleteLocalRef(env, v);
    }

    /* EncryptUtil.md5(text): FindClass from a native method uses that class's loader */
    jclass encCls = (*env)->FindClass(env, "com/quatetia/sdk/util/EncryptUtil");
    if (encCls == NULL) goto done;
    jmethodID md5 = (*env)->GetStaticMethodID(env, encCls, "md5", "(Ljava/lang/String;)Ljava/lang/String;");
    if (md5 == NULL) goto done;
    jstring text = (*env)->NewStringUTF(env, buf);
    if (text == NULL) goto done;
    result = (jstring) (*env)->CallStaticObjectMethod(env, encCls, md5, text);

done:
    free(buf);
    return result;
}
