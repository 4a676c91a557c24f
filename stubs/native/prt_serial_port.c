// Stand-in for the printer maker's native serial library libprt_serial_port.so (not served here): the JNI side of
// com.printer.sdk.util.SerialPort. open() sets the tty raw 8N1 at the baud rate and hands back a FileDescriptor,
// close() closes it, clear() drops what is queued either way. The one open port is kept in a static.
// The pom builds it with gcc into target/native, which the tests' java.library.path names.
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static jobject port; // global reference to the FileDescriptor open() handed out, or NULL

static speed_t speed(jint baud) {
    switch (baud) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        case 230400: return B230400;
        case 460800: return B460800;
        case 921600: return B921600;
        default: return B0;
    }
}

static jfieldID fd_field(JNIEnv *env) {
    return (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileDescriptor"), "fd", "I");
}

/* The descriptor number still open, or -1 when Java's streams have closed it already. */
static int port_fd(JNIEnv *env) {
    return port == NULL ? -1 : (*env)->GetIntField(env, port, fd_field(env));
}

JNIEXPORT jint JNICALL Java_com_printer_sdk_util_SerialPort_close(JNIEnv *env, jclass cls) {
    int fd = port_fd(env);
    if (port != NULL) {
        (*env)->SetIntField(env, port, fd_field(env), -1);
        (*env)->DeleteGlobalRef(env, port);
        port = NULL;
    }
    return fd < 0 ? 0 : close(fd);
}

JNIEXPORT jobject JNICALL Java_com_printer_sdk_util_SerialPort_open(JNIEnv *env, jclass cls, jstring path, jint baud, jint flags) {
    speed_t rate = speed(baud);
    if (rate == B0) return NULL;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY | flags);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0) return NULL;
    struct termios tio;
    if (tcgetattr(fd, &tio) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&tio); // 8 data bits, no parity, no echo or line editing
    tio.c_cflag &= ~CSTOPB;
    tio.c_cflag |= CLOCAL | CREAD;
    cfsetispeed(&tio, rate);
    cfsetospeed(&tio, rate);
    if (tcsetattr(fd, TCSANOW, &tio) != 0) {
        close(fd);
        return NULL;
    }
    Java_com_printer_sdk_util_SerialPort_close(env, cls);
    jclass type = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject descriptor = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetIntField(env, descriptor, fd_field(env), fd);
    port = (*env)->NewGlobalRef(env, descriptor);
    return descriptor;
}

JNIEXPORT jint JNICALL Java_com_printer_sdk_util_SerialPort_clear(JNIEnv *env, jclass cls) {
    int fd = port_fd(env);
    return fd < 0 ? -1 : tcflush(fd, TCIOFLUSH);
}
