/*
 * Native stand-in for libvoplayer, the player SDK's native engine (renderer, demuxer and DRM
 * client), which is not available here. It implements the natives that
 * com.telvanex.voplayer.VOPlayer declares so that the Java side runs: each player gets a small
 * state (source, prepared, playing, position); open, start, pause, seek and stop change it, the
 * position follows the wall clock while playing, and the events the Java side waits for come back
 * through VOPlayer.postEventFromNative from short-lived threads: prepared (1) after open, first
 * frame displayed (200/8000/8003) after the first start, seek complete (4) after a seek, and
 * playback complete (2) when the position reaches the end. Nothing is fetched, decoded or drawn:
 * every source is taken as a clip of DURATION_MS milliseconds with two audio tracks. Natives whose results nobody needs
 * return defaults. No licence is checked or granted: licence-enabled features stay off.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define DURATION_MS 60000
/* PlayerState ordinals of the Java side */
enum { ST_IDLE = 0, ST_INITIALIZED = 1, ST_PREPARING = 2, ST_PREPARED = 3, ST_PLAYING = 4, ST_COMPLETE = 5, ST_PAUSED = 6 };

typedef struct {
    jobject weak_ref;          /* global ref to the WeakReference<VOPlayer> given at setup */
    pthread_mutex_t lock;
    int state;
    int playing;
    int first_frame_posted;
    long long base_pos;        /* position (ms) when playing last started or was set */
    long long started_at;      /* clock (ms) when playing last started */
    unsigned generation;       /* bumped on every pause, seek, stop and start */
    int audio_track;           /* index of the selected one of AUDIO_TRACKS */
} player_t;

/* Every clip carries these audio tracks (name, language), the first one the default */
static const char *AUDIO_TRACKS[][2] = {{"audio_fr", "FRE"}, {"audio_en", "UND"}};

static JavaVM *g_vm = NULL;
static jclass g_class = NULL;
static jmethodID g_post = NULL;
static jfieldID g_context = NULL;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void vo_class_init(JNIEnv *env, jclass clazz) {
    g_class = (*env)->NewGlobalRef(env, clazz);
    g_post = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    g_context = (*env)->GetFieldID(env, clazz, "mNativeContext", "J");
}

/*
 * SDK initialisation with the licence file path. No licence is read or accepted here: the
 * licence-granted fields (customer, expiration time, Chromecast and scrubbing) keep their
 * unlicensed defaults. Only the engine's own version string is reported.
 */
static void vo_sdk_init(JNIEnv *env, jclass clazz) {
    jfieldID version = (*env)->GetStaticFieldID(env, clazz, "mSDKVersionStatic", "Ljava/lang/String;");
    (*env)->SetStaticObjectField(env, clazz, version, (*env)->NewStringUTF(env, "native stand-in 1.0"));
}

static player_t *vo_get(JNIEnv *env, jobject thiz) {
    return (player_t *) (intptr_t) (*env)->GetLongField(env, thiz, g_context);
}

static void vo_setup(JNIEnv *env, jobject thiz, jobject weak_ref) {
    player_t *p = calloc(1, sizeof(player_t));
    pthread_mutex_init(&p->lock, NULL);
    p->weak_ref = (*env)->NewGlobalRef(env, weak_ref);
    p->state = ST_IDLE;
    (*env)->SetLongField(env, thiz, g_context, (jlong) (intptr_t) p);
}

static long long vo_position(player_t *p) {
    if (!p) return 0;
    pthread_mutex_lock(&p->lock);
    long long pos = p->base_pos + (p->playing ? now_ms() - p->started_at : 0);
    pthread_mutex_unlock(&p->lock);
    return pos > DURATION_MS ? DURATION_MS : pos;
}

typedef struct {
    player_t *p;
    int what, arg1, arg2;
    long long delay_ms;
    int need_generation;       /* post only if no pause/seek/stop happened in between */
    unsigned generation;
} event_t;

static void *event_thread(void *arg) {
    event_t *e = arg;
    if (e->delay_ms > 0) usleep((useconds_t) (e->delay_ms * 1000));
    int post = 1;
    pthread_mutex_lock(&e->p->lock);
    if (e->need_generation) {
        post = (e->generation == e->p->generation) && e->p->playing;
        if (post) { /* reached the end */
            e->p->playing = 0;
            e->p->base_pos = DURATION_MS;
            e->p->state = ST_COMPLETE;
        }
    }
    pthread_mutex_unlock(&e->p->lock);
    if (post && g_vm && g_post) {
        JNIEnv *env;
        if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) == JNI_OK) {
            (*env)->CallStaticVoidMethod(env, g_class, g_post, e->p->weak_ref, e->what, e->arg1, e->arg2, NULL);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            (*g_vm)->DetachCurrentThread(g_vm);
        }
    }
    free(e);
    return NULL;
}

static void post_later(player_t *p, int what, int arg1, int arg2, long long delay_ms, int need_generation) {
    event_t *e = calloc(1, sizeof(event_t));
    e->p = p; e->what = what; e->arg1 = arg1; e->arg2 = arg2; e->delay_ms = delay_ms;
    e->need_generation = need_generation; e->generation = p->generation;
    pthread_t t;
    if (pthread_create(&t, NULL, event_thread, e) == 0) pthread_detach(t); else free(e);
}

static void vo_set_source(JNIEnv *env, jobject thiz, jstring url) {
    player_t *p = vo_get(env, thiz);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->state = ST_INITIALIZED;
    p->playing = 0;
    p->base_pos = 0;
    p->first_frame_posted = 0;
    p->generation++;
    pthread_mutex_unlock(&p->lock);
}

static void vo_open(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    if (p->state == ST_IDLE) {
        pthread_mutex_unlock(&p->lock);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no source status=0x80000001");
        return;
    }
    p->state = ST_PREPARED;
    pthread_mutex_unlock(&p->lock);
    post_later(p, 1, 0, 0, 20, 0);
}

/* Schedules the completion event for the current run; the caller holds the lock. */
static void schedule_end(player_t *p) {
    post_later(p, 2, 0, 0, DURATION_MS - p->base_pos, 1);
}

static void vo_start(JNIEnv *env, jobject thiz, long long at) {
    player_t *p = vo_get(env, thiz);
    if (!p || p->state < ST_PREPARED) return;
    pthread_mutex_lock(&p->lock);
    if (at >= 0) p->base_pos = at > DURATION_MS ? DURATION_MS : at;
    if (p->state == ST_COMPLETE && at < 0) p->base_pos = 0;
    p->playing = 1;
    p->state = ST_PLAYING;
    p->started_at = now_ms();
    p->generation++;
    int first = !p->first_frame_posted;
    p->first_frame_posted = 1;
    schedule_end(p);
    pthread_mutex_unlock(&p->lock);
    if (first) post_later(p, 200, 8000, 8003, 10, 0);
}

static void vo_pause(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz);
    if (!p) return;
    long long pos = vo_position(p);
    pthread_mutex_lock(&p->lock);
    if (p->playing) {
        p->base_pos = pos;
        p->playing = 0;
        p->state = ST_PAUSED;
        p->generation++;
    }
    pthread_mutex_unlock(&p->lock);
}

static void vo_seek(JNIEnv *env, jobject thiz, jint position) {
    player_t *p = vo_get(env, thiz);
    if (!p || p->state < ST_PREPARED) return;
    pthread_mutex_lock(&p->lock);
    p->base_pos = position < 0 ? 0 : (position > DURATION_MS ? DURATION_MS : position);
    p->started_at = now_ms();
    p->generation++;
    if (p->playing) schedule_end(p);
    pthread_mutex_unlock(&p->lock);
    post_later(p, 4, 0, 0, 10, 0);
}

static void vo_stop(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->playing = 0;
    p->base_pos = 0;
    p->first_frame_posted = 0;
    if (p->state >= ST_PREPARED) p->state = ST_INITIALIZED;
    p->generation++;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_JarSoAlignedSqNfMPGD080808(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123002(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123003__Ljava_io_FileDescriptor_2JJ(JNIEnv *env, jobject thiz, jobject a0, jlong a1, jlong a2) {
    vo_set_source(env, thiz, NULL);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123003__Ljava_lang_String_2(JNIEnv *env, jobject thiz, jstring a0) {
    vo_set_source(env, thiz, a0);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123003__Ljava_lang_String_2Ljava_util_Map_2(JNIEnv *env, jobject thiz, jstring a0, jobject a1) {
    vo_set_source(env, thiz, a0);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123006(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123007(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123008(JNIEnv *env, jobject thiz) {
    vo_open(env, thiz);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123009(JNIEnv *env, jobject thiz) {
    vo_start(env, thiz, -1);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123009At(JNIEnv *env, jobject thiz, jdouble a0, jint a1) {
    vo_start(env, thiz, (long long) a0);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300L(JNIEnv *env, jobject thiz, jfloat a0) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300O(JNIEnv *env, jobject thiz) {
    return (jint) vo_position(vo_get(env, thiz));
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300b(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300c(JNIEnv *env, jobject thiz, jint a0, jint a1) {
    vo_seek(env, thiz, a0);
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300d(JNIEnv *env, jobject thiz, jint a0) {
    return 0;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300e(JNIEnv *env, jobject thiz, jobject a0, jint a1) {
    return JNI_FALSE;
}
JNIEXPORT jobjectArray JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300eTracks(JNIEnv *env, jobject thiz) {
    return NULL;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300g(JNIEnv *env, jobject thiz, jstring a0, jint a1) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300h(JNIEnv *env, jobject thiz, jstring a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300i(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300j(JNIEnv *env, jobject thiz, jboolean a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300k(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300m(JNIEnv *env, jobject thiz) {
    vo_pause(env, thiz);
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300n(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz); return (p && p->playing) ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300p(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300q(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300r(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz); return (p && p->state >= ST_PREPARED) ? DURATION_MS : 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300s(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300t(JNIEnv *env, jobject thiz) {
    vo_stop(env, thiz);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300tContentProtectionDrmObject(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300u(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300v(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300w(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300x(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300y(JNIEnv *env, jclass clazz) {
    vo_class_init(env, clazz);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12300z(JNIEnv *env, jobject thiz, jobject a0, jstring a1, jstring a2) {
    vo_setup(env, thiz, a0);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123010(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123011(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123012(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123013(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123014(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123015(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123016(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jfloat JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123017(JNIEnv *env, jobject thiz) {
    return 0.0f;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123018(JNIEnv *env, jobject thiz, jobject a0, jint a1, jint a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123019(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301L(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301a(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301b(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301c(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301e(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301f(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301g(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301k(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301m(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301n(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301o(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301p(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301q(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301r(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301s(JNIEnv *env, jclass clazz, jint a0) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301t(JNIEnv *env, jobject thiz, jstring a0, jstring a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301u(JNIEnv *env, jobject thiz, jstring a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301v(JNIEnv *env, jobject thiz, jstring a0, jint a1, jstring a2, jint a3) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301w(JNIEnv *env, jobject thiz, jstring a0) { }
/* The audio tracks of the prepared clip, or none before preparation */
JNIEXPORT jobjectArray JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301x(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz);
    if (!p || p->state < ST_PREPARED) return NULL;
    jclass type = (*env)->FindClass(env, "com/telvanex/voplayer/VOAudioTrack");
    jmethodID ctor = (*env)->GetMethodID(env, type, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZ)V");
    jobjectArray tracks = (*env)->NewObjectArray(env, 2, type, NULL);
    for (int i = 0; i < 2; i++) {
        jobject track = (*env)->NewObject(env, type, ctor, (*env)->NewStringUTF(env, AUDIO_TRACKS[i][0]),
                (*env)->NewStringUTF(env, AUDIO_TRACKS[i][1]), (*env)->NewStringUTF(env, "aac"),
                (jboolean) (p->audio_track == i), (jboolean) (i == 0));
        (*env)->SetObjectArrayElement(env, tracks, i, track);
    }
    return tracks;
}
/* Selects the audio track of that name: 0, or -1 when the clip has none of that name */
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301y(JNIEnv *env, jobject thiz, jstring a0) {
    player_t *p = vo_get(env, thiz);
    const char *name = (*env)->GetStringUTFChars(env, a0, NULL);
    int found = -1;
    for (int i = 0; i < 2; i++) {
        if (strcmp(name, AUDIO_TRACKS[i][0]) == 0) found = i;
    }
    (*env)->ReleaseStringUTFChars(env, a0, name);
    if (found < 0 || !p) return -1;
    p->audio_track = found;
    return 0;
}
JNIEXPORT jobjectArray JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12301z(JNIEnv *env, jobject thiz) {
    return NULL;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123020(JNIEnv *env, jobject thiz, jint a0) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123021(JNIEnv *env, jclass clazz, jstring a0) {
    vo_sdk_init(env, clazz);
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123022(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123023(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123024(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123025(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123026(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123027(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123028(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123029(JNIEnv *env, jobject thiz, jobject a0, jint a1) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123029Size(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302L(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302b(JNIEnv *env, jobject thiz, jobject a0) {
    return JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302bSize(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302d(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT jintArray JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302e(JNIEnv *env, jobject thiz) {
    jint range[2] = {0, 0}; player_t *p = vo_get(env, thiz);
    if (p && p->state >= ST_PREPARED) range[1] = DURATION_MS;
    jintArray a = (*env)->NewIntArray(env, 2); (*env)->SetIntArrayRegion(env, a, 0, 2, range); return a;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302f(JNIEnv *env, jclass clazz, jstring a0, jstring a1, jint a2, jint a3, jboolean a4) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302g(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302h(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) {
    return 0;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302i(JNIEnv *env, jobject thiz, jobject a0) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302j(JNIEnv *env, jobject thiz, jint a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302k(JNIEnv *env, jobject thiz, jstring a0, jobject a1) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302m(JNIEnv *env, jobject thiz) {
    return -1;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302n(JNIEnv *env, jobject thiz) {
    return -1;
}
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302o(JNIEnv *env, jobject thiz) {
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302p(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302q(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302r(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302s(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302t(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302v(JNIEnv *env, jobject thiz, jobject a0, jstring a1, jboolean a2) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302w(JNIEnv *env, jobject thiz, jstring a0, jint a1, jobject a2) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302x(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302y(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12302z(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123030(JNIEnv *env, jobject thiz, jobject a0, jint a1) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123030Size(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123032(JNIEnv *env, jobject thiz, jobject a0, jint a1) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123032Size(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123035(JNIEnv *env, jobject thiz, jint a0, jint a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123036(JNIEnv *env, jobject thiz, jint a0, jboolean a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123037(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123038(JNIEnv *env, jobject thiz, jint a0, jboolean a1, jint a2) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA123039(JNIEnv *env, jobject thiz, jlong a0, jlong a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303a(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303b(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303c(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jobject JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303f(JNIEnv *env, jobject thiz, jint a0) {
    return NULL;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303g(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT jintArray JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303l(JNIEnv *env, jobject thiz) {
    return NULL;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303m(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303n(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303o(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303p(JNIEnv *env, jobject thiz, jstring a0, jstring a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303q(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303r(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303s(JNIEnv *env, jobject thiz) {
    return (jint) vo_position(vo_get(env, thiz));
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303t(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303u(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT jboolean JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303v(JNIEnv *env, jobject thiz) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303w(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303x(JNIEnv *env, jobject thiz, jobject a0, jboolean a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303z(JNIEnv *env, jobject thiz, jstring a0, jint a1, jint a2, jstring a3, jstring a4) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12304a(JNIEnv *env, jobject thiz, jstring a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12304b(JNIEnv *env, jobject thiz) { }
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12304c(JNIEnv *env, jobject thiz) {
    player_t *p = vo_get(env, thiz); return p ? p->state : ST_IDLE;
}
JNIEXPORT jint JNICALL Java_com_telvanex_voplayer_VOPlayer_SqPLTGDFGDHDZARDDEOUA12304d(JNIEnv *env, jobject thiz, jboolean a0) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqPLTGDFGDHDZARDDEOUA12304i(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqPLTGDFGDHDZARDDEOUA12304j(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_nativeMP_1setHttpStreamingAbrControlSettings(JNIEnv *env, jobject thiz, jobject a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_nativeMP_1setHttpStreamingOutputHttpHeaderFiltering(JNIEnv *env, jobject thiz, jint a0, jstring a1) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_nativeMP_1signalTIFMode(JNIEnv *env, jobject thiz) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303h(JNIEnv *env, jobject thiz, jboolean a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303i(JNIEnv *env, jobject thiz, jint a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303j(JNIEnv *env, jobject thiz, jfloat a0) { }
JNIEXPORT void JNICALL Java_com_telvanex_voplayer_VOPlayer_SqNfMPGDFGDHDZARDDEOUA12303k(JNIEnv *env, jobject thiz, jfloat a0, jfloat a1, jfloat a2) { }
