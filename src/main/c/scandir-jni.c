/*
 * Native directory scanner for com.huawei.dbank.v7.logic.album.JniScanner ("scandir-jni").
 *
 * scanBreadthFirst walks a tree breadth first, skipping what JniScanner.scanTree skips (the
 * listed system paths, paths containing the excluded directory, directories holding .nomedia,
 * hidden and missing directories), and writes two files that JniScanner reads back:
 *   dir.txt      one line per scanned directory: "path>modification time in ms"
 *   img_path.txt one record per directory holding images: an "image path>size in bytes" line per
 *                image, then the directory path, then its image count, then ":END"
 * It returns the number of images found, or -1 when an output file cannot be written.
 *
 * listFilesPath lists one directory: the images and the subdirectories worth scanning, each path
 * followed by '>', as AlbumScanner splits it ("" when there is nothing).
 */
#define _POSIX_C_SOURCE 200809L

#include <jni.h>

#include <dirent.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <unistd.h>

/* The same paths JniScanner.scanRoot and scanTree refuse, compared exactly. */
static const char *const SKIPPED_PATHS[] = {
    "/osh", "/vendor", "/proc", "/config", "/sbin", "/res", "/etc", "/dev", "/d", "/data",
    "/cache", "/acct", "/system", "/sys", "/mnt/secure", "/mnt/asec", "/mnt/obb",
    "/mnt/sdcard/Android", NULL
};

/* The picture kinds the album code backs up (AlbumSync). */
static const char *const IMAGE_EXTENSIONS[] = { ".jpg", ".jpeg", ".png", ".bmp", NULL };

/* ---- small growable buffers ---- */

typedef struct {
    char *data;
    size_t len;
    size_t cap;
} buffer_t;

static int buffer_append(buffer_t *buf, const char *text, size_t n)
{
    if (buf->len + n + 1 > buf->cap) {
        size_t cap = buf->cap ? buf->cap : 1024;
        while (buf->len + n + 1 > cap) {
            cap *= 2;
        }
        char *data = realloc(buf->data, cap);
        if (data == NULL) {
            return -1;
        }
        buf->data = data;
        buf->cap = cap;
    }
    memcpy(buf->data + buf->len, text, n);
    buf->len += n;
    buf->data[buf->len] = '\0';
    return 0;
}

typedef struct {
    char **items;
    size_t head;
    size_t tail;
    size_t cap;
} queue_t;

static int queue_push(queue_t *q, char *path)
{
    if (q->tail == q->cap) {
        if (q->head > 0) {
            memmove(q->items, q->items + q->head, (q->tail - q->head) * sizeof(char *));
            q->tail -= q->head;
            q->head = 0;
        }
        if (q->tail == q->cap) {
            size_t cap = q->cap ? q->cap * 2 : 64;
            char **items = realloc(q->items, cap * sizeof(char *));
            if (items == NULL) {
                return -1;
            }
            q->items = items;
            q->cap = cap;
        }
    }
    q->items[q->tail++] = path;
    return 0;
}

static char *queue_pop(queue_t *q)
{
    if (q->head == q->tail) {
        return NULL;
    }
    return q->items[q->head++];
}

static void queue_free(queue_t *q)
{
    char *path;
    while ((path = queue_pop(q)) != NULL) {
        free(path);
    }
    free(q->items);
}

/* Directories already queued, by device and inode, so links cannot make the walk loop. */
typedef struct {
    dev_t dev;
    ino_t ino;
    int used;
} node_t;

typedef struct {
    node_t *slots;
    size_t cap;
    size_t count;
} node_set_t;

static size_t node_hash(dev_t dev, ino_t ino, size_t cap)
{
    uint64_t h = (uint64_t) ino * 0x9E3779B97F4A7C15ULL ^ (uint64_t) dev * 0xC2B2AE3D27D4EB4FULL;
    return (size_t) (h % cap);
}

/* Returns 1 when added, 0 when already present, -1 when out of memory. */
static int node_set_add(node_set_t *set, dev_t dev, ino_t ino)
{
    if ((set->count + 1) * 2 > set->cap) {
        size_t cap = set->cap ? set->cap * 2 : 256;
        node_t *slots = calloc(cap, sizeof(node_t));
        if (slots == NULL) {
            return -1;
        }
        for (size_t i = 0; i < set->cap; i++) {
            if (set->slots[i].used) {
                size_t j = node_hash(set->slots[i].dev, set->slots[i].ino, cap);
                while (slots[j].used) {
                    j = (j + 1) % cap;
                }
                slots[j] = set->slots[i];
            }
        }
        free(set->slots);
        set->slots = slots;
        set->cap = cap;
    }
    size_t i = node_hash(dev, ino, set->cap);
    while (set->slots[i].used) {
        if (set->slots[i].dev == dev && set->slots[i].ino == ino) {
            return 0;
        }
        i = (i + 1) % set->cap;
    }
    set->slots[i].dev = dev;
    set->slots[i].ino = ino;
    set->slots[i].used = 1;
    set->count++;
    return 1;
}

/* ---- path tests ---- */

static char *join_path(const char *dir, const char *name)
{
    size_t dlen = strlen(dir);
    size_t nlen = strlen(name);
    int slash = dlen > 0 && dir[dlen - 1] == '/';
    char *path = malloc(dlen + nlen + 2);
    if (path == NULL) {
        return NULL;
    }
    memcpy(path, dir, dlen);
    if (!slash) {
        path[dlen++] = '/';
    }
    memcpy(path + dlen, name, nlen + 1);
    return path;
}

static const char *base_name(const char *path)
{
    const char *slash = strrchr(path, '/');
    return slash ? slash + 1 : path;
}

static int is_skipped_path(const char *path)
{
    for (int i = 0; SKIPPED_PATHS[i] != NULL; i++) {
        if (strcmp(path, SKIPPED_PATHS[i]) == 0) {
            return 1;
        }
    }
    return 0;
}

static int has_nomedia(const char *dir)
{
    char *path = join_path(dir, ".nomedia");
    struct stat st;
    int found = path != NULL && stat(path, &st) == 0;
    free(path);
    return found;
}

/* What scanTree refuses for a directory it takes from the queue. */
static int is_excluded_dir(const char *dir, const char *exclude)
{
    if (is_skipped_path(dir)) {
        return 1;
    }
    if (exclude != NULL && exclude[0] != '\0' && strstr(dir, exclude) != NULL) {
        return 1;
    }
    /* File.isHidden: the name begins with a dot */
    if (base_name(dir)[0] == '.') {
        return 1;
    }
    return has_nomedia(dir);
}

static int is_image_name(const char *name)
{
    size_t len = strlen(name);
    if (name[0] == '.') {
        return 0;
    }
    for (int i = 0; IMAGE_EXTENSIONS[i] != NULL; i++) {
        size_t elen = strlen(IMAGE_EXTENSIONS[i]);
        if (len > elen && strcasecmp(name + len - elen, IMAGE_EXTENSIONS[i]) == 0) {
            return 1;
        }
    }
    return 0;
}

static long long mtime_millis(const struct stat *st)
{
    return (long long) st->st_mtim.tv_sec * 1000LL + st->st_mtim.tv_nsec / 1000000L;
}

/* ---- Java strings as UTF-8 bytes (GetStringUTFChars gives modified UTF-8) ---- */

static char *to_utf8(JNIEnv *env, jstring text)
{
    if (text == NULL) {
        return NULL;
    }
    jclass string_class = (*env)->GetObjectClass(env, text);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, text, get_bytes, charset);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, bytes);
    char *result = malloc((size_t) len + 1);
    if (result != NULL) {
        (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) result);
        result[len] = '\0';
    }
    (*env)->DeleteLocalRef(env, bytes);
    return result;
}

static jstring from_utf8(JNIEnv *env, const char *text, size_t len)
{
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
    if (bytes == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (const jbyte *) text);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring result = (jstring) (*env)->NewObject(env, string_class, ctor, bytes, charset);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    (*env)->DeleteLocalRef(env, bytes);
    return result;
}

/* The Dbank folder the app writes its own files to, which no listing includes. */
static char *dbank_dir(JNIEnv *env, jclass clazz)
{
    jfieldID field = (*env)->GetStaticFieldID(env, clazz, "DBANK_DIR", "Ljava/lang/String;");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jstring value = (jstring) (*env)->GetStaticObjectField(env, clazz, field);
    char *result = to_utf8(env, value);
    if (value != NULL) {
        (*env)->DeleteLocalRef(env, value);
    }
    return result;
}

/* ---- the scans ---- */

static int scan_breadth_first(const char *root, FILE *dir_out, FILE *img_out, const char *exclude)
{
    queue_t queue = { NULL, 0, 0, 0 };
    node_set_t seen = { NULL, 0, 0 };
    int total = 0;
    struct stat st;

    if (stat(root, &st) != 0 || !S_ISDIR(st.st_mode)) {
        return 0;
    }
    char *first = strdup(root);
    if (first == NULL || queue_push(&queue, first) != 0 || node_set_add(&seen, st.st_dev, st.st_ino) < 0) {
        free(first);
        queue_free(&queue);
        free(seen.slots);
        return total;
    }

    char *dir;
    while ((dir = queue_pop(&queue)) != NULL) {
        DIR *handle;
        if (is_excluded_dir(dir, exclude) || stat(dir, &st) != 0 || !S_ISDIR(st.st_mode)
                || (handle = opendir(dir)) == NULL) {
            free(dir);
            continue;
        }
        fprintf(dir_out, "%s>%lld\n", dir, mtime_millis(&st));

        int count = 0;
        struct dirent *entry;
        while ((entry = readdir(handle)) != NULL) {
            const char *name = entry->d_name;
            if (strcmp(name, ".") == 0 || strcmp(name, "..") == 0) {
                continue;
            }
            char *path = join_path(dir, name);
            struct stat child;
            if (path == NULL || stat(path, &child) != 0) {
                free(path);
                continue;
            }
            if (S_ISDIR(child.st_mode)) {
                if (node_set_add(&seen, child.st_dev, child.st_ino) == 1 && queue_push(&queue, path) == 0) {
                    continue;
                }
            } else if (S_ISREG(child.st_mode) && is_image_name(name)) {
                fprintf(img_out, "%s>%lld\n", path, (long long) child.st_size);
                count++;
            }
            free(path);
        }
        closedir(handle);

        if (count > 0) {
            fprintf(img_out, "%s\n%d\n:END\n", dir, count);
            total += count;
        }
        free(dir);
    }

    queue_free(&queue);
    free(seen.slots);
    return total;
}

static int list_files(const char *dir, const char *exclude, buffer_t *out)
{
    DIR *handle = opendir(dir);
    if (handle == NULL) {
        return -1;
    }
    struct dirent *entry;
    while ((entry = readdir(handle)) != NULL) {
        const char *name = entry->d_name;
        if (name[0] == '.') {
            continue;
        }
        char *path = join_path(dir, name);
        struct stat child;
        if (path == NULL || stat(path, &child) != 0) {
            free(path);
            continue;
        }
        int wanted = 0;
        if (S_ISDIR(child.st_mode)) {
            wanted = !is_skipped_path(path)
                    && !(exclude != NULL && exclude[0] != '\0' && strstr(path, exclude) != NULL);
        } else if (S_ISREG(child.st_mode)) {
            wanted = is_image_name(name);
        }
        if (wanted && (buffer_append(out, path, strlen(path)) != 0 || buffer_append(out, ">", 1) != 0)) {
            free(path);
            closedir(handle);
            return -1;
        }
        free(path);
    }
    closedir(handle);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_dbank_v7_logic_album_JniScanner_scanBreadthFirst(
        JNIEnv *env, jclass clazz, jstring scanDir, jstring foundFileName, jstring foundImgName,
        jstring excludeDir)
{
    (void) clazz;
    char *root = to_utf8(env, scanDir);
    char *dir_name = to_utf8(env, foundFileName);
    char *img_name = to_utf8(env, foundImgName);
    char *exclude = to_utf8(env, excludeDir);
    int result = -1;

    if (root != NULL && dir_name != NULL && img_name != NULL) {
        FILE *dir_out = fopen(dir_name, "w");
        FILE *img_out = fopen(img_name, "w");
        if (dir_out != NULL && img_out != NULL) {
            result = scan_breadth_first(root, dir_out, img_out, exclude);
        }
        if (dir_out != NULL && fclose(dir_out) != 0) {
            result = -1;
        }
        if (img_out != NULL && fclose(img_out) != 0) {
            result = -1;
        }
    }

    free(root);
    free(dir_name);
    free(img_name);
    free(exclude);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_huawei_dbank_v7_logic_album_JniScanner_listFilesPath(
        JNIEnv *env, jclass clazz, jstring dirPath)
{
    char *dir = to_utf8(env, dirPath);
    if (dir == NULL) {
        return NULL;
    }
    char *exclude = dbank_dir(env, clazz);
    buffer_t out = { NULL, 0, 0 };
    jstring result = NULL;

    if (list_files(dir, exclude, &out) == 0) {
        result = from_utf8(env, out.data != NULL ? out.data : "", out.len);
    }

    free(out.data);
    free(exclude);
    free(dir);
    return result;
}
