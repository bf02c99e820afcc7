/*
 * STAND-IN for the printer maker's native codecs (libCompress, libF2Function, libDDFunction,
 * libCode941, libZGCode), which are not part of this tree. The build compiles this one file under
 * each of those names. Every native method that the Java classes declare is here; each hands its
 * input back unchanged (null for null), and dataprocesser hands the buffer to the listener's
 * onProcessed. No real compression or coding is done.
 */
#include <jni.h>

#define PASS_THROUGH(name) \
    JNIEXPORT jbyteArray JNICALL name(JNIEnv *env, jclass clazz, jbyteArray data) { return data; }

/* com.zenbelix.Compress */
PASS_THROUGH(Java_com_zenbelix_Compress_analysisData)
PASS_THROUGH(Java_com_zenbelix_Compress_codeCPCL)
PASS_THROUGH(Java_com_zenbelix_Compress_codeTSPL)
PASS_THROUGH(Java_com_zenbelix_Compress_codeESC)
PASS_THROUGH(Java_com_zenbelix_Compress_codeLihu)

/* com.welvelin.sdk.F2Function */
PASS_THROUGH(Java_com_welvelin_sdk_F2Function_F2function)
PASS_THROUGH(Java_com_welvelin_sdk_F2Function_F2Data)

/* com.dravaria.Code941 */
PASS_THROUGH(Java_com_dravaria_Code941_itppfunction)
PASS_THROUGH(Java_com_dravaria_Code941_code)

/* com.qr.printer.ZGCode */
PASS_THROUGH(Java_com_qr_printer_ZGCode_zgcodefunction)

/* com.obritec.sdk.DFunction */
PASS_THROUGH(Java_com_obritec_sdk_DFunction_code)
PASS_THROUGH(Java_com_obritec_sdk_DFunction_decode)

JNIEXPORT void JNICALL Java_com_obritec_sdk_DFunction_dataprocesser(JNIEnv *env, jclass clazz,
        jbyteArray buffer, jint width, jint height, jobject callback) {
    if (callback == NULL) {
        return;
    }
    jclass listener = (*env)->GetObjectClass(env, callback);
    jmethodID onProcessed = (*env)->GetMethodID(env, listener, "onProcessed", "([B)V");
    if (onProcessed != NULL) {
        (*env)->CallVoidMethod(env, callback, onProcessed, buffer);
    }
}
