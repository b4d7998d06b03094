/*
 * Stand-in for libnative-lib.so, the closed native offline speech engine behind
 * com.zenvivo.offlinesynthesis.library.synthesis.Synthesis: its three natives, as TtsPlayer uses them.
 * It speaks no words. initEngineFromJNI checks the front-end data folder unpacked from the asset
 * offline/ttsdata.zip. SynthFromJNI reads the voice's two model files (FastSpeech2 acoustic model,
 * MB-MelGAN vocoder) and returns mono float samples in [-1, 1] at 16 kHz made from the sentence:
 * a short tone for each character, its pitch taken from the character, punctuation and spaces silent.
 * A model file that cannot be read (missing or empty) gives null, and getErrCodeJNI() then tells
 * which: 1 the acoustic model, 2 the vocoder.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

#define SAMPLE_RATE 16000
#define CHAR_SAMPLES (SAMPLE_RATE / 8)

static int err_code = 0;

static int readable(JNIEnv *env, jstring path) {
    if (path == NULL) {
        return 0;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    int ok = file != NULL && fgetc(file) != EOF;
    if (file != NULL) {
        fclose(file);
    }
    (*env)->ReleaseStringUTFChars(env, path, name);
    return ok;
}

static int silent(jchar c) {
    if (c < 128) {
        return !((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }
    return (c >= 0x2000 && c <= 0x206F) || (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF00 && c <= 0xFF20);
}

JNIEXPORT jint JNICALL
Java_com_zenvivo_offlinesynthesis_library_synthesis_Synthesis_initEngineFromJNI(JNIEnv *env, jclass cls, jstring dir) {
    const char *name = (*env)->GetStringUTFChars(env, dir, NULL);
    struct stat st;
    int ok = stat(name, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, dir, name);
    return ok ? 0 : -1;
}

JNIEXPORT jfloatArray JNICALL
Java_com_zenvivo_offlinesynthesis_library_synthesis_Synthesis_SynthFromJNI(JNIEnv *env, jclass cls, jstring text,
                                                                           jstring acousticModel, jstring vocoder) {
    err_code = !readable(env, acousticModel) ? 1 : !readable(env, vocoder) ? 2 : 0;
    if (err_code != 0 || text == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetStringLength(env, text);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    jsize count = length * CHAR_SAMPLES;
    float *samples = calloc(count > 0 ? count : 1, sizeof(float));
    for (jsize i = 0; i < length; i++) {
        if (silent(chars[i])) {
            continue;
        }
        double pitch = 110.0 + (chars[i] % 48) * 5.0;
        for (int k = 0; k < CHAR_SAMPLES; k++) {
            double envelope = sin(M_PI * k / CHAR_SAMPLES);
            samples[i * CHAR_SAMPLES + k] = (float) (0.6 * envelope * sin(2 * M_PI * pitch * k / SAMPLE_RATE));
        }
    }
    (*env)->ReleaseStringChars(env, text, chars);
    jfloatArray result = (*env)->NewFloatArray(env, count);
    (*env)->SetFloatArrayRegion(env, result, 0, count, samples);
    free(samples);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_zenvivo_offlinesynthesis_library_synthesis_Synthesis_getErrCodeJNI(JNIEnv *env, jclass cls) {
    return err_code;
}
