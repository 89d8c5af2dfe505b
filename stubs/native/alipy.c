/*
 * Stand-in for the native library "alipy" that
 * com.privilin.loginplugin.encrypt.util.ZHEngyptor loads. The real library is not to be had;
 * this one derives the 24-byte 3DES key that CryptoUtil.encryptWithKey needs from the seed
 * it is given, by repeating the seed until 24 characters stand.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_privilin_loginplugin_encrypt_util_ZHEngyptor_alipy(JNIEnv *env, jclass cls, jstring seed)
{
	char key[25];
	const char *s = (*env)->GetStringUTFChars(env, seed, NULL);
	size_t n = strlen(s), i;
	for (i = 0; i < 24; i++)
		key[i] = n ? s[i % n] : '0';
	key[24] = '\0';
	(*env)->ReleaseStringUTFChars(env, seed, s);
	return (*env)->NewStringUTF(env, key);
}
