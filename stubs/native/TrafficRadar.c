/* Stand-in for the broadcast engine's native library (libTrafficRadar): the natives of
 * com.autonavi.trafficradar.TrafficRadar that RoadCondition and TrafficRadarHttpRequest call.
 * It keeps the frame given to init and the last position from setGPSInfor, asks the frame to
 * fetch (netRequestHttp) the broadcast for a point from the server stand-in, whose address is
 * the setting traffic.radar.url, and hands what comes back to the frame: the text to
 * playNaviSound, a panel id to showTrafficPanel, a failure to notifyTrafficRequestState.
 * Callbacks go through the JNIEnv of the call that causes them, on that call's thread.
 *
 * The stand-in's reply is UTF-8 text, one "key=value" a line: text=<broadcast>, and panel=<id>
 * when the road has a board; no text line means there is nothing to broadcast there. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_URL "https://traffic-service.example"
#define BROADCAST_PATH "/RouteStatusService/fronttraffic/broadcast.do"

/* states of notifyTrafficRequestState, as RoadCondition reads them */
#define STATE_NET_FAIL 1
#define STATE_NO_TRAFFIC 5

/* metres around the last position that a front request looks, as RoadCondition's around request */
#define FRONT_RADIUS 100000

/* requests waiting for their reply: connect id -> the request id the caller gave */
#define PENDING 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject frame;
static int radioOpen;
static int hasPos;
static double posLon, posLat;
static int nextConnect = 1;
static int pendingConnect[PENDING];
static int pendingRequest[PENDING];

/* The frame as a local reference for this call, or NULL when there is none. */
static jobject currentFrame(JNIEnv *env) {
    jobject f = NULL;
    pthread_mutex_lock(&lock);
    if (frame != NULL) {
        f = (*env)->NewLocalRef(env, frame);
    }
    pthread_mutex_unlock(&lock);
    return f;
}

static void callFrame(JNIEnv *env, jobject f, const char *name, const char *sig, ...) {
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, f);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m != NULL) {
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, f, m, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, cls);
}

/* System.getProperty("traffic.radar.url", DEFAULT_URL) into buf. */
static void baseUrl(JNIEnv *env, char *buf, size_t size) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "traffic.radar.url");
    jstring def = (*env)->NewStringUTF(env, DEFAULT_URL);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key, def);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    (*env)->DeleteLocalRef(env, value);
    (*env)->DeleteLocalRef(env, def);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
}

/* Asks the frame to fetch the broadcast for the point; 1 when asked, 0 without a frame. */
static jint requestPoint(JNIEnv *env, jint requestId, double lon, double lat, jint size) {
    char url[1024];
    jstring jurl;
    int connect;
    jobject f = currentFrame(env);
    if (f == NULL) {
        return 0;
    }
    if (!radioOpen) {
        (*env)->DeleteLocalRef(env, f);
        return 0;
    }
    pthread_mutex_lock(&lock);
    connect = nextConnect++;
    pendingConnect[connect % PENDING] = connect;
    pendingRequest[connect % PENDING] = requestId;
    pthread_mutex_unlock(&lock);

    baseUrl(env, url, sizeof(url));
    snprintf(url + strlen(url), sizeof(url) - strlen(url), BROADCAST_PATH "?lon=%.6f&lat=%.6f&size=%d",
            lon, lat, (int) size);
    jurl = (*env)->NewStringUTF(env, url);
    callFrame(env, f, "netRequestHttp", "(IIILjava/lang/String;Ljava/lang/String;[BI)V",
            requestId, connect, 0, jurl, NULL, NULL, 0);
    (*env)->DeleteLocalRef(env, jurl);
    (*env)->DeleteLocalRef(env, f);
    return 1;
}

/* The request id that connect was made for, forgetting it; -1 when it is not waiting. */
static int takePending(int connect) {
    int request = -1;
    pthread_mutex_lock(&lock);
    if (connect > 0 && pendingConnect[connect % PENDING] == connect) {
        request = pendingRequest[connect % PENDING];
        pendingConnect[connect % PENDING] = 0;
    }
    pthread_mutex_unlock(&lock);
    return request;
}

static void notifyState(JNIEnv *env, int request, int state) {
    jobject f = currentFrame(env);
    if (f != NULL) {
        callFrame(env, f, "notifyTrafficRequestState", "(II)V", request, state);
        (*env)->DeleteLocalRef(env, f);
    }
}

JNIEXPORT jboolean JNICALL Java_com_autonavi_trafficradar_TrafficRadar_init(JNIEnv *env, jobject self,
        jobject pIFrame, jstring dllPath, jstring poiPath, jstring iniPath) {
    jboolean kept;
    if (pIFrame == NULL || dllPath == NULL || (*env)->GetStringLength(env, dllPath) == 0) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&lock);
    if (frame != NULL) {
        (*env)->DeleteGlobalRef(env, frame);
    }
    frame = (*env)->NewGlobalRef(env, pIFrame);
    kept = frame != NULL ? JNI_TRUE : JNI_FALSE;
    hasPos = 0;
    pthread_mutex_unlock(&lock);
    return kept;
}

JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_destroy(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (frame != NULL) {
        (*env)->DeleteGlobalRef(env, frame);
        frame = NULL;
    }
    radioOpen = 0;
    hasPos = 0;
    memset(pendingConnect, 0, sizeof(pendingConnect));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_setLogPath(JNIEnv *env, jobject self,
        jstring strLogPath) {
    /* the stand-in writes no log */
}

JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_openTrafficRadio(JNIEnv *env, jobject self) {
    radioOpen = 1;
}

JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_closeTrafficRadio(JNIEnv *env, jobject self) {
    radioOpen = 0;
}

JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_setGPSInfor(JNIEnv *env, jobject self,
        jint status, jdouble lon, jdouble lat, jdouble speed, jdouble direction, jint year, jint month,
        jint day, jint hour, jint minute, jint second) {
    pthread_mutex_lock(&lock);
    posLon = lon;
    posLat = lat;
    hasPos = 1;
    pthread_mutex_unlock(&lock);
}

/* The broadcast within FRONT_RADIUS of the last position: 2 while there is none. */
static jint requestLastPos(JNIEnv *env, jint requestId) {
    double lon, lat;
    int has;
    pthread_mutex_lock(&lock);
    has = hasPos;
    lon = posLon;
    lat = posLat;
    pthread_mutex_unlock(&lock);
    if (!has) {
        return 2;
    }
    return requestPoint(env, requestId, lon, lat, FRONT_RADIUS);
}

JNIEXPORT jint JNICALL Java_com_autonavi_trafficradar_TrafficRadar_playTrafficRadarManual(JNIEnv *env,
        jobject self, jint nRequestId, jdoubleArray f_pos) {
    return requestLastPos(env, nRequestId);
}

/* The broadcast at pos (longitude, latitude) when it holds a point, else at the last position. */
JNIEXPORT jint JNICALL Java_com_autonavi_trafficradar_TrafficRadar_requestTrafficRadar(JNIEnv *env,
        jobject self, jint requestId, jdoubleArray pos) {
    jdouble point[2];
    if (pos == NULL || (*env)->GetArrayLength(env, pos) < 2) {
        return requestLastPos(env, requestId);
    }
    (*env)->GetDoubleArrayRegion(env, pos, 0, 2, point);
    return requestPoint(env, requestId, point[0], point[1], 0);
}

/* The broadcast at the point, within nSize metres of it. */
JNIEXPORT jint JNICALL Java_com_autonavi_trafficradar_TrafficRadar_playTrafficRadarAround(JNIEnv *env,
        jobject self, jint nRequestId, jdouble lon, jdouble lat, jint nSize) {
    return requestPoint(env, nRequestId, lon, lat, nSize);
}

/* A failed fetch (state not 0) is told to the frame as a network failure. */
JNIEXPORT void JNICALL Java_com_autonavi_trafficradar_TrafficRadar_setNetRequestState(JNIEnv *env,
        jobject self, jint state, jint netId) {
    int request;
    if (state == 0) {
        return;
    }
    request = takePending(netId);
    if (request >= 0) {
        notifyState(env, request, STATE_NET_FAIL);
    }
}

/* The stand-in's reply to a fetch: 1 when it was read, 0 when it was not waited for. */
JNIEXPORT jint JNICALL Java_com_autonavi_trafficradar_TrafficRadar_receiveNetData(JNIEnv *env, jobject self,
        jint connectId, jbyteArray fileData, jint fileDataLen) {
    char *reply, *line, *next;
    const char *text = NULL, *panel = NULL;
    jobject f;
    int request = takePending(connectId);
    if (request < 0 || fileData == NULL) {
        return 0;
    }
    reply = malloc(fileDataLen + 1);
    (*env)->GetByteArrayRegion(env, fileData, 0, fileDataLen, (jbyte *) reply);
    reply[fileDataLen] = '\0';
    for (line = reply; line != NULL; line = next) {
        next = strchr(line, '\n');
        if (next != NULL) {
            *next++ = '\0';
        }
        line[strcspn(line, "\r")] = '\0';
        if (strncmp(line, "text=", 5) == 0) {
            text = line + 5;
        } else if (strncmp(line, "panel=", 6) == 0) {
            panel = line + 6;
        }
    }
    f = currentFrame(env);
    if (f != NULL) {
        if (text == NULL) {
            callFrame(env, f, "notifyTrafficRequestState", "(II)V", request, STATE_NO_TRAFFIC);
        } else {
            jstring s = (*env)->NewStringUTF(env, text);
            callFrame(env, f, "playNaviSound", "(Ljava/lang/String;)V", s);
            (*env)->DeleteLocalRef(env, s);
            if (panel != NULL && !(*env)->ExceptionCheck(env)) {
                s = (*env)->NewStringUTF(env, panel);
                callFrame(env, f, "showTrafficPanel", "(Ljava/lang/String;)V", s);
                (*env)->DeleteLocalRef(env, s);
            }
        }
        (*env)->DeleteLocalRef(env, f);
    }
    free(reply);
    return 1;
}
