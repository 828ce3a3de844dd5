/*
 * Stand-in for the Oracle OCI wrapper library (libSystem.Data.CData.OracleOCIw.so) that
 * belvomex.oracleociops.OcciWrapper loads. The real wrapper reaches an Oracle server through
 * Oracle's OCI libraries, which can't be had; this one implements the natives the driver calls
 * (JNI, Java_belvomex_oracleociops_OcciWrapper_<name>) over a SQLite database (libsqlite3), with
 * no network at all. The contract is the driver's: negative results are error codes (<= -2) whose
 * getError text starts with ORA-nnnnn, getError(-1) is the version text.
 *
 * Which database openConnection opens, from its settings string:
 *   - ":memory:", an existing file, an absolute path, or a name ending in .db/.sqlite/.sqlite3:
 *     that SQLite file (created when missing; its folder must exist);
 *   - a descriptor "(DESCRIPTION=...(CONNECT_DATA=(SERVICE_NAME=s|SID=s)))", an EZConnect or
 *     Server/Port/ServiceName string "[//]host[:port]/s", or a bare alias "s": the existing file
 *     $OCI_STUB_DATA_DIR/s.db (the host and port are ignored);
 *   - anything else fails with ORA-12154.
 * The user name (upper-cased) is the OWNER of every object; ALTER SESSION SET CURRENT_SCHEMA=X
 * changes it. Any password is accepted.
 *
 * SQL: COMMIT [WORK] / ROLLBACK [WORK] (no-ops without a transaction), ALTER SESSION (recorded or
 * ignored), :1-style and ? binds, SELECT ... FROM DUAL, SYSDATE, TO_NCHAR, NVL, SYS_CONTEXT, and
 * "UNION ALL (SELECT ...)" with the parentheses dropped. With autoCommit off DML opens a
 * transaction and DDL commits first; with it on a statement commits after success. CALL name (...)
 * runs the body that a table ALL_SOURCE (OWNER, NAME, TYPE, LINE, TEXT) the database may declare
 * gives the name (compared ignoring case): one SQLite statement, its TEXT lines joined in LINE
 * order, whose ?1, ?2, ... are the call's markers by position, run with the IN and IN OUT values
 * bound. Its first result row gives the OUT and IN OUT values in order (one with no column left
 * keeps its bound value); the call reports no result columns. Other CALLs and PL/SQL blocks fail
 * with ORA-06550. ALTER SYSTEM KILL SESSION marks the connection lost: later calls on it fail
 * with ORA-03113 (to test reconnects).
 *
 * Dictionary: TEMP views (the file is not changed) over SQLite's catalogue, names upper-cased:
 * DUAL, ALL_USERS, ALL_OBJECTS, ALL_TABLES, ALL_VIEWS, ALL_TAB_COLUMNS, ALL_UPDATABLE_COLUMNS,
 * ALL_CONSTRAINTS (PK_<table>, FK_<table>_<n>, unique indexes), ALL_CONS_COLUMNS, and the DBA_
 * twins. ALL_SYNONYMS, ALL_TAB_COMMENTS, ALL_COL_COMMENTS, ALL_ARGUMENTS and ALL_PROCEDURES are
 * tables the database may declare under those names (with the columns the queries read); when
 * missing they are empty views, and ALL_PROCEDURES is derived from ALL_ARGUMENTS.
 *
 * Results: getMetaData gives 12 entries a column (codes 1, 96, 2, 101, 100, 12, 187, 112, 113,
 * 23, 24, 8, 11, 104, 252 from the declared type; expressions are 1). fetchRows gives null for
 * NULL and '', byte[] for BLOB/RAW, otherwise Strings (timestamps as yyyy-MM-dd HH:mm:ss
 * plus 9 fraction digits), LOBs cut to the session's max LOB size (property 1, default 2000).
 * openLob(pos, row) opens the full value of out parameter pos, or of column pos of row `row`
 * (0-based) of the last fetched block; LOB offsets are 1-based, CLOB data is UTF-16LE.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sqlite3.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <math.h>
#include <time.h>
#include <unistd.h>

#define VERSION "OCI wrapper stand-in 1.0 over SQLite "

typedef struct { int type; sqlite3_int64 i; double d; char *s; int n; } Val; /* type 0 = unset */
typedef struct { int code; char name[24]; int length, precision, scale, isInt; } TypeInfo;

typedef struct {
	Val v; int out; TypeInfo outType;
	unsigned char *lob; size_t lobLen, lobCap; int lobType;
} Param;

enum { K_OTHER, K_DML, K_DDL, K_COMMIT, K_ROLLBACK, K_SCHEMA, K_NOOP, K_KILL };

typedef struct {
	int kind, autoCommit, call; /* call: a CALL running its ALL_SOURCE body */
	char *text, *arg;
	sqlite3_stmt *st;
	int nparams, nout;
	Param *params;          /* 1-based */
	Val *queue; int nqueue; /* queued iterations, nparams + 1 values each */
	int hasRow, outRow;     /* outRow: 1 = out values waiting, 2 = fetched */
	Val *outVals;           /* 1-based */
	Val *block; int blockRows, blockCols;
} Stmt;

typedef struct Lob { jlong id; int stmt, clob; unsigned char *data; size_t len; struct Lob *next; } Lob;

typedef struct {
	pthread_mutex_t mu; int refs, closed, lost;
	sqlite3 *db; char *user, *schema; int maxLob;
	Stmt **stmts; int nstmts;
	Lob *lobs; jlong nextLob;
} Conn;

static pthread_mutex_t g = PTHREAD_MUTEX_INITIALIZER;
static Conn **conns; static int nconns;

/* ---------- errors ---------- */

#define NERR 256
static struct { int code; char *msg; } errs[NERR];
static unsigned errSeq;

static int fail(const char *fmt, ...) {
	va_list ap; char *m; int len;
	va_start(ap, fmt); len = vsnprintf(NULL, 0, fmt, ap); va_end(ap);
	m = malloc(len + 1);
	va_start(ap, fmt); vsnprintf(m, len + 1, fmt, ap); va_end(ap);
	pthread_mutex_lock(&g);
	unsigned seq = errSeq++;
	int code = -2 - (int)(seq & 0x3FFFFFFF), slot = seq % NERR;
	free(errs[slot].msg);
	errs[slot].code = code; errs[slot].msg = m;
	pthread_mutex_unlock(&g);
	return code;
}

static const char *word_at(const char *s, int n, char *buf, int cap);

static int sql_error(sqlite3 *db, const char *sql) {
	const char *m = sqlite3_errmsg(db);
	int ext = sqlite3_extended_errcode(db), rc = ext & 0xff;
	char w[16];
	if (ext == SQLITE_CONSTRAINT_UNIQUE || ext == SQLITE_CONSTRAINT_PRIMARYKEY)
		return fail("ORA-00001: unique constraint violated (%s)", m);
	if (ext == SQLITE_CONSTRAINT_NOTNULL)
		return fail("ORA-01400: cannot insert NULL (%s)", m);
	if (ext == SQLITE_CONSTRAINT_FOREIGNKEY)
		return fail("ORA-02291: integrity constraint violated (%s)", m);
	if (strstr(m, "no such table"))
		return fail("ORA-00942: table or view does not exist (%s)", m);
	if (strstr(m, "syntax error") || strstr(m, "incomplete input")) {
		static const char *known = " SELECT INSERT UPDATE DELETE CREATE DROP ALTER WITH MERGE REPLACE VALUES PRAGMA "
			"EXPLAIN TRUNCATE GRANT REVOKE SAVEPOINT RELEASE ANALYZE VACUUM ATTACH DETACH REINDEX ";
		char k[20];
		word_at(sql, 0, w, sizeof w);
		snprintf(k, sizeof k, " %s ", w);
		if (!*w || !strstr(known, k))
			return fail("ORA-00900: invalid SQL statement (%s)", m);
		return fail("ORA-00933: SQL command not properly ended (%s)", m);
	}
	if (strstr(m, "no such column") || strstr(m, "no such function"))
		return fail("ORA-00904: invalid identifier (%s)", m);
	if (strstr(m, "already exists"))
		return fail("ORA-00955: name is already used by an existing object (%s)", m);
	if (rc == SQLITE_BUSY || rc == SQLITE_LOCKED)
		return fail("ORA-00054: resource busy (%s)", m);
	return fail("ORA-20000: %s", m);
}

/* ---------- text helpers ---------- */

typedef struct { char *p; size_t n, cap; } Buf;

static void put(Buf *b, const char *s, size_t n) {
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->n, s, n);
	b->n += n;
	b->p[b->n] = 0;
}
static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }
static void putf(Buf *b, const char *fmt, ...) {
	char tmp[512]; va_list ap;
	va_start(ap, fmt); vsnprintf(tmp, sizeof tmp, fmt, ap); va_end(ap);
	puts_(b, tmp);
}

static char *dupn(const char *s, size_t n) { char *r = malloc(n + 1); memcpy(r, s, n); r[n] = 0; return r; }

static void upcase(char *s) { for (; *s; s++) *s = toupper((unsigned char)*s); }

/* UTF-8 -> UTF-16 (invalid bytes become U+FFFD). */
static jchar *to_utf16(const unsigned char *s, size_t n, size_t *outLen) {
	jchar *u = malloc((n + 1) * sizeof(jchar));
	size_t i = 0, k = 0;
	while (i < n) {
		unsigned c = s[i], cp, need;
		if (c < 0x80) { cp = c; need = 0; }
		else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; need = 1; }
		else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; need = 2; }
		else if ((c & 0xF8) == 0xF0) { cp = c & 0x07; need = 3; }
		else { u[k++] = 0xFFFD; i++; continue; }
		size_t j;
		for (j = 1; j <= need && i + j < n && (s[i + j] & 0xC0) == 0x80; j++)
			cp = (cp << 6) | (s[i + j] & 0x3F);
		if (j <= need) { u[k++] = 0xFFFD; i += j; continue; }
		i += need + 1;
		if (cp >= 0x10000) { cp -= 0x10000; u[k++] = 0xD800 + (cp >> 10); u[k++] = 0xDC00 + (cp & 0x3FF); }
		else u[k++] = cp;
	}
	*outLen = k;
	return u;
}

/* UTF-16 -> UTF-8, NUL-terminated. */
static char *to_utf8(const jchar *u, size_t n, size_t *outLen) {
	char *s = malloc(n * 3 + 1);
	size_t k = 0;
	for (size_t i = 0; i < n; i++) {
		unsigned cp = u[i];
		if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
			cp = 0x10000 + ((cp - 0xD800) << 10) + (u[++i] - 0xDC00);
		if (cp < 0x80) s[k++] = cp;
		else if (cp < 0x800) { s[k++] = 0xC0 | (cp >> 6); s[k++] = 0x80 | (cp & 0x3F); }
		else if (cp < 0x10000) { s[k++] = 0xE0 | (cp >> 12); s[k++] = 0x80 | ((cp >> 6) & 0x3F); s[k++] = 0x80 | (cp & 0x3F); }
		else { s[k++] = 0xF0 | (cp >> 18); s[k++] = 0x80 | ((cp >> 12) & 0x3F); s[k++] = 0x80 | ((cp >> 6) & 0x3F); s[k++] = 0x80 | (cp & 0x3F); }
	}
	s[k] = 0;
	if (outLen) *outLen = k;
	return s;
}

static char *jutf8(JNIEnv *env, jstring js, size_t *len) {
	if (!js) return NULL;
	jsize n = (*env)->GetStringLength(env, js);
	jchar *u = malloc((n + 1) * sizeof(jchar));
	(*env)->GetStringRegion(env, js, 0, n, u);
	char *s = to_utf8(u, n, len);
	free(u);
	return s;
}

/* A Java String of UTF-8 text, cut to maxUnits UTF-16 units when maxUnits >= 0. */
static jstring jstr(JNIEnv *env, const char *s, size_t n, long maxUnits) {
	size_t k;
	jchar *u = to_utf16((const unsigned char *)s, n, &k);
	if (maxUnits >= 0 && k > (size_t)maxUnits) k = maxUnits;
	jstring r = (*env)->NewString(env, u, k);
	free(u);
	return r;
}

static jobject jint_obj(JNIEnv *env, int v) {
	jclass c = (*env)->FindClass(env, "java/lang/Integer");
	jobject o = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;"), v);
	(*env)->DeleteLocalRef(env, c);
	return o;
}

static jobject jlong_obj(JNIEnv *env, jlong v) {
	jclass c = (*env)->FindClass(env, "java/lang/Long");
	jobject o = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(J)Ljava/lang/Long;"), v);
	(*env)->DeleteLocalRef(env, c);
	return o;
}

static void fmt_double(double d, char *buf) {
	if (isnan(d)) { strcpy(buf, "NaN"); return; }
	if (isinf(d)) { strcpy(buf, d > 0 ? "Infinity" : "-Infinity"); return; }
	for (int p = 15; p <= 17; p++) {
		snprintf(buf, 32, "%.*g", p, d);
		if (strtod(buf, NULL) == d) break;
	}
}

/* "2024-01-02[ T]03:04[:05[.123]]" -> "2024-01-02 03:04:05.123000000"; 0 when s is no date. */
static int norm_ts(const char *s, char *out) {
	int y, mo, d, h = 0, mi = 0, se = 0, k = 0, k2 = 0;
	char frac[10] = "000000000";
	if (sscanf(s, "%4d-%2d-%2d%n", &y, &mo, &d, &k) != 3 || k < 8) return 0;
	s += k;
	if ((*s == ' ' || *s == 'T') && sscanf(s + 1, "%2d:%2d%n", &h, &mi, &k2) == 2) {
		s += 1 + k2;
		if (*s == ':' && isdigit((unsigned char)s[1])) {
			se = atoi(s + 1);
			s += 1;
			while (isdigit((unsigned char)*s)) s++;
			if (*s == '.')
				for (int i = 0; i < 9 && isdigit((unsigned char)s[1 + i]); i++) frac[i] = s[1 + i];
		}
	}
	sprintf(out, "%04d-%02d-%02d %02d:%02d:%02d.%s", y, mo, d, h, mi, se, frac);
	return 1;
}

/* ---------- types ---------- */

static int has(const char *u, const char *w) { return strstr(u, w) != NULL; }

/* Maps a declared column type to the native code the driver's type table knows. */
static void map_decl(const char *decl, TypeInfo *t) {
	char u[64] = "";
	int a = -1, b = -1;
	memset(t, 0, sizeof *t);
	t->code = 1; strcpy(t->name, "VARCHAR2"); t->length = 4000;
	if (!decl || !*decl) return;
	snprintf(u, sizeof u, "%s", decl);
	upcase(u);
	char *par = strchr(u, '(');
	if (par) { sscanf(par + 1, "%d , %d", &a, &b); *par = 0; }
	for (int i = strlen(u); i > 0 && u[i - 1] == ' '; i--) u[i - 1] = 0;
	int nat = u[0] == 'N';
	if (!strncmp(u, "TIMESTAMP", 9)) { t->code = 187; strcpy(t->name, "TIMESTAMP"); t->length = 11; t->scale = a >= 0 ? a : 6; }
	else if (!strcmp(u, "DATE") || !strncmp(u, "DATETIME", 8)) { t->code = 12; strcpy(t->name, "DATE"); t->length = 7; }
	else if (has(u, "CLOB")) { t->code = 112; strcpy(t->name, nat ? "NCLOB" : "CLOB"); t->length = 0; }
	else if (has(u, "BLOB")) { t->code = 113; strcpy(t->name, "BLOB"); t->length = 0; }
	else if (!strcmp(u, "LONG RAW")) { t->code = 24; strcpy(t->name, "LONG RAW"); t->length = 0; }
	else if (!strcmp(u, "RAW")) { t->code = 23; strcpy(t->name, "RAW"); t->length = a > 0 ? a : 2000; }
	else if (!strcmp(u, "LONG")) { t->code = 8; strcpy(t->name, "LONG"); t->length = 0; }
	else if (!strncmp(u, "BOOL", 4)) { t->code = 252; strcpy(t->name, "BOOLEAN"); t->length = 1; }
	else if (!strcmp(u, "ROWID")) { t->code = 11; strcpy(t->name, "ROWID"); t->length = 10; }
	else if (!strcmp(u, "UROWID")) { t->code = 104; strcpy(t->name, "UROWID"); t->length = a > 0 ? a : 4000; }
	else if (has(u, "VARCHAR") || has(u, "TEXT")) { strcpy(t->name, nat ? "NVARCHAR2" : "VARCHAR2"); t->length = a > 0 ? a : 4000; }
	else if (has(u, "CHAR")) { t->code = 96; strcpy(t->name, nat ? "NCHAR" : "CHAR"); t->length = a > 0 ? a : 1; }
	else if (has(u, "BINARY_FLOAT")) { t->code = 100; strcpy(t->name, "BINARY_FLOAT"); t->length = 4; }
	else if (has(u, "REAL") || has(u, "FLOA") || has(u, "DOUB")) { t->code = 101; strcpy(t->name, "BINARY_DOUBLE"); t->length = 8; }
	else if (has(u, "INT") || has(u, "NUMBER") || has(u, "NUMERIC") || has(u, "DEC")) {
		t->code = 2; strcpy(t->name, "NUMBER"); t->length = 22;
		t->isInt = has(u, "INT");
		if (a > 0) { t->precision = a; t->scale = b >= 0 ? b : 0; }
		else if (t->isInt) { t->precision = 38; t->scale = 0; }
		else { t->precision = 0; t->scale = -127; }
	}
}

/* OCI_STUB_TYPE(decltype, field): the dictionary's DATA_TYPE (0), DATA_LENGTH (1),
 * DATA_PRECISION (2), DATA_SCALE (3) and CHAR_LENGTH (4) of a declared type. */
static void fn_type(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
	TypeInfo t;
	map_decl((const char *)sqlite3_value_text(argv[0]), &t);
	int f = sqlite3_value_int(argv[1]);
	char name[40];
	switch (f) {
	case 0:
		if (t.code == 187) snprintf(name, sizeof name, "TIMESTAMP(%d)", t.scale);
		else snprintf(name, sizeof name, "%s", t.name);
		sqlite3_result_text(ctx, name, -1, SQLITE_TRANSIENT);
		break;
	case 1: sqlite3_result_int(ctx, t.code == 112 || t.code == 113 ? 4000 : t.length); break;
	case 2: if (t.code == 2 && t.precision > 0 && !(t.isInt && t.precision == 38)) sqlite3_result_int(ctx, t.precision); else sqlite3_result_null(ctx); break;
	case 3: if ((t.code == 2 && t.scale != -127) || t.code == 187) sqlite3_result_int(ctx, t.scale); else sqlite3_result_null(ctx); break;
	default: sqlite3_result_int(ctx, t.code == 1 || t.code == 96 ? t.length : 0);
	}
}

/* ---------- SQL functions ---------- */

static void fn_to_nchar(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
	if (sqlite3_value_type(argv[0]) == SQLITE_NULL) { sqlite3_result_null(ctx); return; }
	sqlite3_result_text(ctx, (const char *)sqlite3_value_text(argv[0]), sqlite3_value_bytes(argv[0]), SQLITE_TRANSIENT);
}

static void fn_nvl(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
	sqlite3_value *v = argv[0];
	if (sqlite3_value_type(v) == SQLITE_NULL || (sqlite3_value_type(v) == SQLITE_TEXT && sqlite3_value_bytes(v) == 0)) v = argv[1];
	sqlite3_result_value(ctx, v);
}

static void fn_sysdate(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
	struct timespec ts; struct tm tm; char buf[48];
	clock_gettime(CLOCK_REALTIME, &ts);
	localtime_r(&ts.tv_sec, &tm);
	size_t n = strftime(buf, sizeof buf, "%Y-%m-%d %H:%M:%S", &tm);
	if (sqlite3_user_data(ctx)) snprintf(buf + n, sizeof buf - n, ".%09ld", ts.tv_nsec);
	sqlite3_result_text(ctx, buf, -1, SQLITE_TRANSIENT);
}

static void fn_sys_context(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
	Conn *c = sqlite3_user_data(ctx);
	const char *p = (const char *)sqlite3_value_text(argv[1]);
	const char *r = NULL;
	if (p && !strcasecmp(p, "CURRENT_SCHEMA")) r = c->schema;
	else if (p && (!strcasecmp(p, "SESSION_USER") || !strcasecmp(p, "CURRENT_USER"))) r = c->user;
	if (r) sqlite3_result_text(ctx, r, -1, SQLITE_TRANSIENT); else sqlite3_result_null(ctx);
}

/* ---------- SQL text ---------- */

static int is_word(int ch) { return isalnum(ch) || ch == '_' || ch == '$' || ch == '#'; }

/* Index just past a literal, quoted name or comment starting at i, or i when there is none. */
static size_t skip_lit(const char *s, size_t i) {
	char q = s[i];
	if (q == '\'' || q == '"') {
		for (i++; s[i]; i++)
			if (s[i] == q) { if (s[i + 1] == q) i++; else return i + 1; }
		return i;
	}
	if (q == '-' && s[i + 1] == '-') { while (s[i] && s[i] != '\n') i++; return i; }
	if (q == '/' && s[i + 1] == '*') {
		const char *e = strstr(s + i + 2, "*/");
		return e ? (size_t)(e - s) + 2 : strlen(s);
	}
	return i;
}

static size_t skip_blank(const char *s, size_t i) {
	for (;;) {
		while (isspace((unsigned char)s[i])) i++;
		if ((s[i] == '-' && s[i + 1] == '-') || (s[i] == '/' && s[i + 1] == '*')) i = skip_lit(s, i);
		else return i;
	}
}

/* The n-th (0-based) word of the statement, upper-cased into buf; returns the text after it. */
static const char *word_at(const char *s, int n, char *buf, int cap) {
	size_t i = 0;
	buf[0] = 0;
	for (int k = 0; k <= n; k++) {
		i = skip_blank(s, i);
		if (!is_word((unsigned char)s[i])) { buf[0] = 0; return s + i; }
		int j = 0;
		while (is_word((unsigned char)s[i])) { if (j < cap - 1) buf[j++] = toupper((unsigned char)s[i]); i++; }
		buf[j] = 0;
	}
	return s + i;
}

/* ":1" -> "?1", bare SYSDATE/SYSTIMESTAMP -> calls, trailing ';' dropped, and the parentheses
 * around the right operand of UNION [ALL] removed (SQLite's grammar has none there). Outside DDL
 * the column name DEFERRABLE (a keyword to SQLite) is quoted. */
static char *rewrite(const char *sql, int ddl) {
	Buf b = {0};
	size_t i = 0, n = strlen(sql);
	while (n > 0 && (isspace((unsigned char)sql[n - 1]) || sql[n - 1] == ';')) n--;
	puts_(&b, "");
	while (i < n) {
		size_t j = skip_lit(sql, i);
		if (j != i) { put(&b, sql + i, (j > n ? n : j) - i); i = j; continue; }
		if (sql[i] == ':' && isdigit((unsigned char)sql[i + 1]) && (i == 0 || sql[i - 1] != ':')) { put(&b, "?", 1); i++; continue; }
		if (is_word((unsigned char)sql[i])) {
			j = i;
			while (j < n && is_word((unsigned char)sql[j])) j++;
			if (!ddl && j - i == 10 && !strncasecmp(sql + i, "DEFERRABLE", 10)) puts_(&b, "\"DEFERRABLE\"");
			else put(&b, sql + i, j - i);
			if (((j - i == 7 && !strncasecmp(sql + i, "SYSDATE", 7)) || (j - i == 12 && !strncasecmp(sql + i, "SYSTIMESTAMP", 12)))
				&& (i == 0 || sql[i - 1] != '.') && sql[skip_blank(sql, j)] != '(')
				puts_(&b, "()");
			i = j;
			continue;
		}
		put(&b, sql + i, 1);
		i++;
	}
	char *s = b.p;
	for (i = 0; s[i];) {
		size_t j = skip_lit(s, i);
		if (j != i) { i = j; continue; }
		if (!is_word((unsigned char)s[i])) { i++; continue; }
		j = i;
		while (is_word((unsigned char)s[j])) j++;
		if (j - i == 5 && !strncasecmp(s + i, "UNION", 5)) {
			size_t k = skip_blank(s, j);
			if (!strncasecmp(s + k, "ALL", 3) && !is_word((unsigned char)s[k + 3])) k = skip_blank(s, k + 3);
			size_t m = s[k] == '(' ? skip_blank(s, k + 1) : k;
			if (s[k] == '(' && !strncasecmp(s + m, "SELECT", 6) && !is_word((unsigned char)s[m + 6])) {
				int depth = 0;
				for (m = k; s[m]; ) {
					size_t e = skip_lit(s, m);
					if (e != m) { m = e; continue; }
					if (s[m] == '(') depth++;
					else if (s[m] == ')' && --depth == 0) break;
					m++;
				}
				if (s[m] == ')') { s[k] = ' '; s[m] = ' '; }
			}
		}
		i = j;
	}
	return s;
}

/* Normalises a schema or user name: quoted names keep their case, others are upper-cased. */
static char *ident(const char *s, size_t n) {
	while (n > 0 && isspace((unsigned char)*s)) { s++; n--; }
	while (n > 0 && isspace((unsigned char)s[n - 1])) n--;
	if (n >= 2 && s[0] == '"' && s[n - 1] == '"') return dupn(s + 1, n - 2);
	char *r = dupn(s, n);
	upcase(r);
	return r;
}

/* ---------- dictionary ---------- */

#define OWN "SYS_CONTEXT('USERENV','CURRENT_SCHEMA')"

/* Tables the database may declare; each column may carry a default (@ = the owner). */
static const struct { const char *name, *cols; } declared[] = {
	{ "ALL_SYNONYMS", "OWNER=@,SYNONYM_NAME,TABLE_OWNER=@,TABLE_NAME,DB_LINK" },
	{ "ALL_TAB_COMMENTS", "OWNER=@,TABLE_NAME,TABLE_TYPE='TABLE',COMMENTS" },
	{ "ALL_COL_COMMENTS", "OWNER=@,TABLE_NAME,COLUMN_NAME,COMMENTS" },
	{ "ALL_ARGUMENTS", "OWNER=@,OBJECT_NAME,PACKAGE_NAME,OBJECT_ID,OVERLOAD,SUBPROGRAM_ID=1,ARGUMENT_NAME,POSITION,"
		"SEQUENCE,DATA_LEVEL=0,DATA_TYPE,DEFAULTED='N',DEFAULT_VALUE,IN_OUT='IN',DATA_LENGTH,DATA_PRECISION,DATA_SCALE,"
		"RADIX,CHARACTER_SET_NAME,TYPE_OWNER,TYPE_NAME,TYPE_SUBNAME,TYPE_LINK,PLS_TYPE,CHAR_LENGTH,CHAR_USED" },
	{ "ALL_PROCEDURES", "OWNER=@,OBJECT_NAME,PROCEDURE_NAME,OBJECT_ID,SUBPROGRAM_ID=1,OVERLOAD,OBJECT_TYPE='PROCEDURE',"
		"AGGREGATE='NO',PIPELINED='NO',IMPLTYPEOWNER,IMPLTYPENAME,PARALLEL='NO',INTERFACE='NO',DETERMINISTIC='NO',AUTHID='DEFINER'" },
};
#define NDECL (int)(sizeof declared / sizeof declared[0])

#define USER_TABLE(m) "substr(" m ".name,1,7)<>'sqlite_' AND upper(" m ".name) NOT IN " \
	"('ALL_SYNONYMS','ALL_TAB_COMMENTS','ALL_COL_COMMENTS','ALL_ARGUMENTS','ALL_PROCEDURES','ALL_SOURCE')"

static const char *fixed_views[][2] = {
	{ "DUAL", "SELECT 'X' AS DUMMY" },
	{ "ALL_USERS", "SELECT USERNAME, MIN(USER_ID) AS USER_ID, NULL AS CREATED FROM (SELECT 'SYS' AS USERNAME, 0 AS USER_ID "
		"UNION ALL SELECT 'SYSTEM', 5 UNION ALL SELECT SYS_CONTEXT('USERENV','SESSION_USER'), 100 UNION ALL SELECT " OWN ", 101) "
		"GROUP BY USERNAME" },
	{ "ALL_TABLES", "SELECT " OWN " AS OWNER, upper(name) AS TABLE_NAME, NULL AS TABLESPACE_NAME, 'VALID' AS STATUS, "
		"NULL AS NUM_ROWS, 'N' AS TEMPORARY, 'NO' AS NESTED, NULL AS IOT_TYPE FROM main.sqlite_master m "
		"WHERE type='table' AND " USER_TABLE("m") },
	{ "ALL_VIEWS", "SELECT " OWN " AS OWNER, upper(name) AS VIEW_NAME, length(sql) AS TEXT_LENGTH, sql AS TEXT, 'N' AS READ_ONLY "
		"FROM main.sqlite_master m WHERE type='view' AND " USER_TABLE("m") },
	{ "ALL_TAB_COLUMNS", "SELECT " OWN " AS OWNER, upper(m.name) AS TABLE_NAME, upper(p.name) AS COLUMN_NAME, "
		"OCI_STUB_TYPE(p.type,0) AS DATA_TYPE, NULL AS DATA_TYPE_MOD, NULL AS DATA_TYPE_OWNER, OCI_STUB_TYPE(p.type,1) AS DATA_LENGTH, "
		"OCI_STUB_TYPE(p.type,2) AS DATA_PRECISION, OCI_STUB_TYPE(p.type,3) AS DATA_SCALE, "
		"CASE WHEN p.\"notnull\" OR p.pk THEN 'N' ELSE 'Y' END AS NULLABLE, p.cid+1 AS COLUMN_ID, p.dflt_value AS DATA_DEFAULT, "
		"OCI_STUB_TYPE(p.type,4) AS CHAR_LENGTH, CASE WHEN OCI_STUB_TYPE(p.type,4)>0 THEN 'C' END AS CHAR_USED, "
		"CASE WHEN p.pk=1 AND upper(p.type)='INTEGER' AND instr(upper(m.sql),'AUTOINCREMENT')>0 THEN 'YES' ELSE 'NO' END AS IDENTITY_COLUMN "
		"FROM main.sqlite_master m JOIN pragma_table_info(m.name,'main') p WHERE m.type IN ('table','view') AND " USER_TABLE("m") },
	{ "ALL_UPDATABLE_COLUMNS", "SELECT " OWN " AS OWNER, upper(m.name) AS TABLE_NAME, upper(p.name) AS COLUMN_NAME, "
		"CASE WHEN m.type='table' OR EXISTS (SELECT 1 FROM main.sqlite_master t WHERE t.type='trigger' AND t.tbl_name=m.name "
		"AND instr(upper(t.sql),'INSTEAD OF UPDATE')>0) THEN 'YES' ELSE 'NO' END AS UPDATABLE, "
		"CASE WHEN m.type='table' OR EXISTS (SELECT 1 FROM main.sqlite_master t WHERE t.type='trigger' AND t.tbl_name=m.name "
		"AND instr(upper(t.sql),'INSTEAD OF INSERT')>0) THEN 'YES' ELSE 'NO' END AS INSERTABLE, "
		"CASE WHEN m.type='table' OR EXISTS (SELECT 1 FROM main.sqlite_master t WHERE t.type='trigger' AND t.tbl_name=m.name "
		"AND instr(upper(t.sql),'INSTEAD OF DELETE')>0) THEN 'YES' ELSE 'NO' END AS DELETABLE "
		"FROM main.sqlite_master m JOIN pragma_table_info(m.name,'main') p WHERE m.type IN ('table','view') AND " USER_TABLE("m") },
	{ "ALL_CONSTRAINTS", "SELECT " OWN " AS OWNER, 'PK_'||upper(m.name) AS CONSTRAINT_NAME, 'P' AS CONSTRAINT_TYPE, "
		"upper(m.name) AS TABLE_NAME, NULL AS SEARCH_CONDITION, NULL AS R_OWNER, NULL AS R_CONSTRAINT_NAME, NULL AS DELETE_RULE, "
		"'ENABLED' AS STATUS, 'NOT DEFERRABLE' AS \"DEFERRABLE\", 'IMMEDIATE' AS DEFERRED, 'VALIDATED' AS VALIDATED, "
		"'PK_'||upper(m.name) AS INDEX_NAME FROM main.sqlite_master m WHERE m.type='table' AND " USER_TABLE("m")
		" AND EXISTS (SELECT 1 FROM pragma_table_info(m.name,'main') WHERE pk>0) "
		"UNION ALL SELECT " OWN ", upper(i.name), 'U', upper(m.name), NULL, NULL, NULL, NULL, 'ENABLED', 'NOT DEFERRABLE', "
		"'IMMEDIATE', 'VALIDATED', upper(i.name) FROM main.sqlite_master m JOIN pragma_index_list(m.name,'main') i "
		"WHERE m.type='table' AND i.origin='u' AND " USER_TABLE("m")
		" UNION ALL SELECT " OWN ", 'FK_'||upper(m.name)||'_'||(f.id+1), 'R', upper(m.name), NULL, " OWN ", 'PK_'||upper(f.\"table\"), "
		"CASE upper(f.on_delete) WHEN 'CASCADE' THEN 'CASCADE' WHEN 'SET NULL' THEN 'SET NULL' ELSE 'NO ACTION' END, 'ENABLED', "
		"'NOT DEFERRABLE', 'IMMEDIATE', 'VALIDATED', NULL FROM main.sqlite_master m JOIN pragma_foreign_key_list(m.name,'main') f "
		"WHERE m.type='table' AND f.seq=0 AND " USER_TABLE("m") },
	{ "ALL_CONS_COLUMNS", "SELECT " OWN " AS OWNER, 'PK_'||upper(m.name) AS CONSTRAINT_NAME, upper(m.name) AS TABLE_NAME, "
		"upper(p.name) AS COLUMN_NAME, p.pk AS POSITION FROM main.sqlite_master m JOIN pragma_table_info(m.name,'main') p "
		"WHERE m.type='table' AND p.pk>0 AND " USER_TABLE("m")
		" UNION ALL SELECT " OWN ", upper(i.name), upper(m.name), upper(c.name), c.seqno+1 FROM main.sqlite_master m "
		"JOIN pragma_index_list(m.name,'main') i JOIN pragma_index_info(i.name,'main') c WHERE m.type='table' AND i.origin='u' AND " USER_TABLE("m")
		" UNION ALL SELECT " OWN ", 'FK_'||upper(m.name)||'_'||(f.id+1), upper(m.name), upper(f.\"from\"), f.seq+1 "
		"FROM main.sqlite_master m JOIN pragma_foreign_key_list(m.name,'main') f WHERE m.type='table' AND " USER_TABLE("m") },
};
#define NFIXED (int)(sizeof fixed_views / sizeof fixed_views[0])

static int in_main(sqlite3 *db, const char *name) {
	sqlite3_stmt *st;
	int r = 0;
	if (sqlite3_prepare_v2(db, "SELECT 1 FROM main.sqlite_master WHERE type IN ('table','view') AND upper(name)=?", -1, &st, NULL) == SQLITE_OK) {
		sqlite3_bind_text(st, 1, name, -1, SQLITE_STATIC);
		r = sqlite3_step(st) == SQLITE_ROW;
		sqlite3_finalize(st);
	}
	return r;
}

/* A SELECT giving declared table d with all its dictionary columns: the database's own table
 * (missing columns take their defaults), or no rows. */
static void declared_select(sqlite3 *db, int d, Buf *b) {
	int present = in_main(db, declared[d].name);
	char cols[1024], *save, *tok;
	snprintf(cols, sizeof cols, "%s", declared[d].cols);
	puts_(b, "SELECT ");
	int first = 1;
	for (tok = strtok_r(cols, ",", &save); tok; tok = strtok_r(NULL, ",", &save)) {
		char *eq = strchr(tok, '='), *def = "NULL";
		if (eq) { *eq = 0; def = eq[1] == '@' ? OWN : eq + 1; }
		int found = 0;
		if (present) {
			sqlite3_stmt *st;
			char q[256];
			snprintf(q, sizeof q, "SELECT 1 FROM pragma_table_info('%s','main') WHERE upper(name)='%s'", declared[d].name, tok);
			if (sqlite3_prepare_v2(db, q, -1, &st, NULL) == SQLITE_OK) { found = sqlite3_step(st) == SQLITE_ROW; sqlite3_finalize(st); }
		}
		putf(b, "%s%s AS %s", first ? "" : ", ", found ? tok : def, tok);
		first = 0;
	}
	if (present) putf(b, " FROM main.%s", declared[d].name);
	else puts_(b, " WHERE 0");
}

static const char *derived_procedures =
	"SELECT OWNER, COALESCE(PACKAGE_NAME, OBJECT_NAME) AS OBJECT_NAME, CASE WHEN PACKAGE_NAME IS NULL THEN NULL ELSE OBJECT_NAME END "
	"AS PROCEDURE_NAME, OBJECT_ID, SUBPROGRAM_ID, OVERLOAD, CASE WHEN PACKAGE_NAME IS NOT NULL THEN 'PACKAGE' "
	"WHEN MAX(POSITION=0 AND DATA_LEVEL=0) THEN 'FUNCTION' ELSE 'PROCEDURE' END AS OBJECT_TYPE, 'NO' AS AGGREGATE, "
	"'NO' AS PIPELINED, NULL AS IMPLTYPEOWNER, NULL AS IMPLTYPENAME, 'NO' AS PARALLEL, 'NO' AS INTERFACE, "
	"'NO' AS DETERMINISTIC, 'DEFINER' AS AUTHID FROM (";

static int exec_sql(sqlite3 *db, const char *sql) { return sqlite3_exec(db, sql, NULL, NULL, NULL); }

/* (Re)creates the TEMP dictionary views. */
static int build_dictionary(sqlite3 *db) {
	Buf b = {0};
	int rc = SQLITE_OK;
	sqlite3_stmt *st;
	if (sqlite3_prepare_v2(db, "SELECT name FROM temp.sqlite_master WHERE type='view'", -1, &st, NULL) == SQLITE_OK) {
		while (sqlite3_step(st) == SQLITE_ROW) {
			b.n = 0;
			putf(&b, "DROP VIEW temp.\"%s\"", sqlite3_column_text(st, 0));
			exec_sql(db, b.p);
		}
		sqlite3_finalize(st);
	}
	for (int d = 0; d < NDECL && rc == SQLITE_OK; d++) {
		if (in_main(db, declared[d].name)) continue;
		b.n = 0;
		putf(&b, "CREATE TEMP VIEW IF NOT EXISTS %s AS ", declared[d].name);
		if (!strcmp(declared[d].name, "ALL_PROCEDURES")) {
			puts_(&b, derived_procedures);
			declared_select(db, 3, &b);
			puts_(&b, ") GROUP BY OWNER, PACKAGE_NAME, OBJECT_NAME, OVERLOAD");
		} else declared_select(db, d, &b);
		rc = exec_sql(db, b.p);
	}
	for (int v = 0; v < NFIXED && rc == SQLITE_OK; v++) {
		b.n = 0;
		putf(&b, "CREATE TEMP VIEW IF NOT EXISTS %s AS ", fixed_views[v][0]);
		puts_(&b, fixed_views[v][1]);
		rc = exec_sql(db, b.p);
	}
	if (rc == SQLITE_OK) {
		b.n = 0;
		puts_(&b, "CREATE TEMP VIEW IF NOT EXISTS ALL_OBJECTS AS SELECT " OWN " AS OWNER, upper(name) AS OBJECT_NAME, NULL AS SUBOBJECT_NAME, "
			"rowid AS OBJECT_ID, rowid AS DATA_OBJECT_ID, upper(type) AS OBJECT_TYPE, NULL AS CREATED, NULL AS LAST_DDL_TIME, "
			"'VALID' AS STATUS, 'N' AS TEMPORARY, 'N' AS GENERATED, 'N' AS SECONDARY FROM main.sqlite_master m "
			"WHERE type IN ('table','view','index','trigger') AND " USER_TABLE("m")
			" UNION ALL SELECT OWNER, SYNONYM_NAME, NULL, NULL, NULL, 'SYNONYM', NULL, NULL, 'VALID', 'N', 'N', 'N' FROM (");
		declared_select(db, 0, &b);
		puts_(&b, ") UNION ALL SELECT DISTINCT OWNER, OBJECT_NAME, NULL, NULL, NULL, OBJECT_TYPE, NULL, NULL, 'VALID', 'N', 'N', 'N' FROM (");
		if (in_main(db, "ALL_PROCEDURES")) declared_select(db, 4, &b); else puts_(&b, "SELECT * FROM temp.ALL_PROCEDURES");
		puts_(&b, ")");
		rc = exec_sql(db, b.p);
	}
	const char *twins[] = { "USERS", "OBJECTS", "TABLES", "VIEWS", "SYNONYMS", "TAB_COMMENTS", "COL_COMMENTS",
		"UPDATABLE_COLUMNS", "TAB_COLUMNS", "CONSTRAINTS", "CONS_COLUMNS", "PROCEDURES", "ARGUMENTS" };
	for (int t = 0; t < 13 && rc == SQLITE_OK; t++) {
		b.n = 0;
		putf(&b, "CREATE TEMP VIEW IF NOT EXISTS DBA_%s AS SELECT * FROM ALL_%s", twins[t], twins[t]);
		rc = exec_sql(db, b.p);
	}
	free(b.p);
	return rc;
}

/* ---------- connections and statements ---------- */

static Conn *conn_acquire(int h) {
	Conn *c = NULL;
	pthread_mutex_lock(&g);
	if (h >= 1 && h < nconns && conns[h] && !conns[h]->closed) { c = conns[h]; c->refs++; }
	pthread_mutex_unlock(&g);
	if (c) pthread_mutex_lock(&c->mu);
	return c;
}

static void conn_free(Conn *c);

static void conn_release(Conn *c) {
	pthread_mutex_unlock(&c->mu);
	pthread_mutex_lock(&g);
	int last = --c->refs == 0 && c->closed;
	pthread_mutex_unlock(&g);
	if (last) conn_free(c);
}

static void val_free(Val *v) { free(v->s); memset(v, 0, sizeof *v); }

static void val_copy(Val *dst, const Val *src) {
	*dst = *src;
	if (src->s) { dst->s = malloc(src->n + 1); memcpy(dst->s, src->s, src->n); dst->s[src->n] = 0; }
}

static void val_column(Val *v, sqlite3_stmt *st, int i) {
	memset(v, 0, sizeof *v);
	v->type = sqlite3_column_type(st, i);
	if (v->type == SQLITE_INTEGER) v->i = sqlite3_column_int64(st, i);
	else if (v->type == SQLITE_FLOAT) v->d = sqlite3_column_double(st, i);
	else if (v->type != SQLITE_NULL) {
		const void *p = v->type == SQLITE_BLOB ? sqlite3_column_blob(st, i) : (const void *)sqlite3_column_text(st, i);
		v->n = sqlite3_column_bytes(st, i);
		v->s = dupn(p ? p : "", v->n);
	}
}

static void free_block(Stmt *s) {
	for (int i = 0; i < s->blockRows * s->blockCols; i++) val_free(&s->block[i]);
	free(s->block);
	s->block = NULL; s->blockRows = s->blockCols = 0;
}

static void clear_queue(Stmt *s) {
	for (int i = 0; i < s->nqueue * (s->nparams + 1); i++) val_free(&s->queue[i]);
	free(s->queue);
	s->queue = NULL; s->nqueue = 0;
}

static void clear_result(Stmt *s) {
	if (s->st) sqlite3_reset(s->st);
	s->hasRow = 0;
	s->outRow = 0;
	if (s->outVals) for (int i = 0; i <= s->nparams; i++) val_free(&s->outVals[i]);
	free(s->outVals);
	s->outVals = NULL;
	free_block(s);
}

static void drop_lobs(Conn *c, int stmt) {
	for (Lob **p = &c->lobs; *p;) {
		if (stmt < 0 || (*p)->stmt == stmt) { Lob *l = *p; *p = l->next; free(l->data); free(l); }
		else p = &(*p)->next;
	}
}

static void stmt_free(Conn *c, int id) {
	Stmt *s = c->stmts[id];
	if (!s) return;
	clear_result(s);
	clear_queue(s);
	if (s->st) sqlite3_finalize(s->st);
	for (int i = 0; i <= s->nparams; i++) { val_free(&s->params[i].v); free(s->params[i].lob); }
	free(s->params); free(s->text); free(s->arg); free(s);
	c->stmts[id] = NULL;
	drop_lobs(c, id);
}

static void conn_free(Conn *c) {
	for (int i = 1; i < c->nstmts; i++) stmt_free(c, i);
	drop_lobs(c, -1);
	sqlite3_close_v2(c->db);
	free(c->stmts); free(c->user); free(c->schema);
	pthread_mutex_destroy(&c->mu);
	free(c);
}

static Stmt *stmt_get(Conn *c, int id) { return id >= 1 && id < c->nstmts ? c->stmts[id] : NULL; }

static int lost(void) { return fail("ORA-03113: end-of-file on communication channel"); }

/* The body ALL_SOURCE declares for the procedure of "CALL name (...)", its lines joined in LINE
 * order, or NULL. */
static char *call_body(sqlite3 *db, const char *sql) {
	char w[32], name[128];
	sqlite3_stmt *st;
	Buf b = {0};
	word_at(sql, 0, w, sizeof w);
	word_at(sql, 1, name, sizeof name);
	if (strcmp(w, "CALL") || sqlite3_prepare_v2(db, "SELECT TEXT FROM main.ALL_SOURCE WHERE upper(NAME)=? ORDER BY LINE",
			-1, &st, NULL) != SQLITE_OK)
		return NULL;
	sqlite3_bind_text(st, 1, name, -1, SQLITE_STATIC);
	while (sqlite3_step(st) == SQLITE_ROW) {
		if (b.p) puts_(&b, "\n");
		puts_(&b, (const char *)sqlite3_column_text(st, 0) ?: "");
	}
	sqlite3_finalize(st);
	return b.p;
}

/* The number of bind markers (? or :n) in sql outside literals and comments. */
static int count_markers(const char *sql) {
	int n = 0;
	for (size_t i = 0, j; sql[i]; i = j == i ? i + 1 : j) {
		j = skip_lit(sql, i);
		n += j == i && (sql[i] == '?' || (sql[i] == ':' && isdigit((unsigned char)sql[i + 1])));
	}
	return n;
}

/* Parses and prepares sql as a new statement; returns its id or an error code. */
static int stmt_new(Conn *c, const char *sql, int autoCommit) {
	char w0[32], w1[32], w2[32], w3[32];
	int kind = K_OTHER;
	char *arg = NULL, *body = call_body(c->db, sql);
	if (body) {
		int id = stmt_new(c, body, autoCommit), n = count_markers(sql);
		free(body);
		if (id < 0) return id;
		Stmt *s = c->stmts[id];
		s->params = realloc(s->params, (n + 1) * sizeof(Param));
		if (n > s->nparams) memset(s->params + s->nparams + 1, 0, (n - s->nparams) * sizeof(Param));
		s->nparams = n;
		s->call = 1;
		return id;
	}
	word_at(sql, 0, w0, sizeof w0);
	word_at(sql, 1, w1, sizeof w1);
	word_at(sql, 2, w2, sizeof w2);
	word_at(sql, 3, w3, sizeof w3);
	if (!sql[skip_blank(sql, 0)]) return fail("ORA-00900: invalid SQL statement");
	if (!strcmp(w0, "CALL") || !strcmp(w0, "EXEC") || !strcmp(w0, "EXECUTE") || !strcmp(w0, "BEGIN") || !strcmp(w0, "DECLARE"))
		return fail("ORA-06550: line 1, column 1:\nPLS-00201: identifier '%s' must be declared", strcmp(w0, "BEGIN") && strcmp(w0, "DECLARE") ? w1 : w0);
	if (!strcmp(w0, "COMMIT")) kind = K_COMMIT;
	else if (!strcmp(w0, "ROLLBACK") && (!*w1 || !strcmp(w1, "WORK"))) kind = K_ROLLBACK;
	else if (!strcmp(w0, "ALTER") && !strcmp(w1, "SESSION")) {
		kind = K_NOOP;
		if (!strcmp(w2, "SET") && !strcmp(w3, "CURRENT_SCHEMA")) {
			const char *eq = strchr(word_at(sql, 3, w3, sizeof w3), '=');
			if (!eq) return fail("ORA-00922: missing or invalid option");
			size_t n = strlen(eq + 1);
			while (n > 0 && (isspace((unsigned char)eq[n]) || eq[n] == ';')) n--;
			arg = ident(eq + 1, n);
			kind = K_SCHEMA;
		}
	}
	else if (!strcmp(w0, "ALTER") && !strcmp(w1, "SYSTEM") && !strcmp(w2, "KILL")) kind = K_KILL;
	else if (!strcmp(w0, "INSERT") || !strcmp(w0, "UPDATE") || !strcmp(w0, "DELETE") || !strcmp(w0, "MERGE") || !strcmp(w0, "REPLACE"))
		kind = K_DML;
	else if (!strcmp(w0, "CREATE") || !strcmp(w0, "DROP") || !strcmp(w0, "ALTER") || !strcmp(w0, "TRUNCATE")
		|| !strcmp(w0, "RENAME") || !strcmp(w0, "COMMENT") || !strcmp(w0, "GRANT") || !strcmp(w0, "REVOKE"))
		kind = K_DDL;

	Stmt *s = calloc(1, sizeof *s);
	s->kind = kind; s->autoCommit = autoCommit; s->arg = arg;
	if (kind == K_OTHER || kind == K_DML || kind == K_DDL) {
		const char *tail = NULL;
		s->text = rewrite(sql, kind == K_DDL);
		if (sqlite3_prepare_v2(c->db, s->text, -1, &s->st, &tail) != SQLITE_OK) {
			int e = sql_error(c->db, s->text);
			free(s->text); free(s->arg); free(s);
			return e;
		}
		if (!s->st) { free(s->text); free(s->arg); free(s); return fail("ORA-00900: invalid SQL statement"); }
		size_t t = 0;
		while (tail[t = skip_blank(tail, t)] == ';') t++;
		if (tail[t]) {
			sqlite3_finalize(s->st); free(s->text); free(s->arg); free(s);
			return fail("ORA-00911: invalid character");
		}
		s->nparams = sqlite3_bind_parameter_count(s->st);
	}
	s->params = calloc(s->nparams + 1, sizeof(Param));
	int id = 1;
	while (id < c->nstmts && c->stmts[id]) id++;
	if (id >= c->nstmts) {
		c->stmts = realloc(c->stmts, (id + 16) * sizeof(Stmt *));
		memset(c->stmts + c->nstmts, 0, (id + 16 - c->nstmts) * sizeof(Stmt *));
		c->nstmts = id + 16;
	}
	c->stmts[id] = s;
	return id;
}

static int bind_row(Conn *c, Stmt *s, Val *vals) {
	sqlite3_reset(s->st);
	sqlite3_clear_bindings(s->st);
	for (int i = 1; i <= s->nparams; i++) {
		Val *v = &vals[i];
		int rc = SQLITE_OK;
		if (!v->type && !s->params[i].out) return fail("ORA-01008: not all variables bound");
		if (i > sqlite3_bind_parameter_count(s->st)) continue;
		switch (v->type) {
		case SQLITE_INTEGER: rc = sqlite3_bind_int64(s->st, i, v->i); break;
		case SQLITE_FLOAT: rc = sqlite3_bind_double(s->st, i, v->d); break;
		case SQLITE_TEXT: rc = sqlite3_bind_text(s->st, i, v->s, v->n, SQLITE_TRANSIENT); break;
		case SQLITE_BLOB: rc = sqlite3_bind_blob(s->st, i, v->s, v->n, SQLITE_TRANSIENT); break;
		}
		if (rc != SQLITE_OK) return sql_error(c->db, s->text);
	}
	return 0;
}

static int is_declared_ddl(const char *sql) {
	for (int d = 0; d < NDECL; d++) if (strcasestr(sql, declared[d].name)) return 1;
	return 0;
}

/* Runs the queued iterations and the current binds; returns the rows changed or an error. */
static int run(Conn *c, Stmt *s) {
	sqlite3 *db = c->db;
	int count = 0, e = 0;
	if (c->lost) return lost();
	clear_result(s);
	switch (s->kind) {
	case K_COMMIT: case K_ROLLBACK:
		clear_queue(s);
		if (!sqlite3_get_autocommit(db) && exec_sql(db, s->kind == K_COMMIT ? "COMMIT" : "ROLLBACK") != SQLITE_OK)
			return sql_error(db, "COMMIT");
		return 0;
	case K_SCHEMA: free(c->schema); c->schema = strdup(s->arg); clear_queue(s); return 0;
	case K_KILL: c->lost = 1; clear_queue(s); return 0;
	case K_NOOP: clear_queue(s); return 0;
	}
	if (s->kind == K_DDL && !sqlite3_get_autocommit(db) && exec_sql(db, "COMMIT") != SQLITE_OK)
		return sql_error(db, "COMMIT");
	int rows = s->nqueue + 1, began = 0;
	if (sqlite3_get_autocommit(db) && s->kind == K_DML && (!s->autoCommit || rows > 1)) {
		if (exec_sql(db, "BEGIN") != SQLITE_OK) return sql_error(db, "BEGIN");
		began = s->autoCommit;
	}
	for (int r = 0; r < rows && !e; r++) {
		Val *vals = r < s->nqueue ? s->queue + r * (s->nparams + 1) : NULL;
		if (!vals) {
			vals = calloc(s->nparams + 1, sizeof(Val));
			for (int i = 1; i <= s->nparams; i++) vals[i] = s->params[i].v;
		}
		e = bind_row(c, s, vals);
		if (r >= s->nqueue) free(vals);
		if (e) break;
		int rc = sqlite3_step(s->st);
		if (rc == SQLITE_ROW && r == rows - 1) s->hasRow = 1;
		else if (rc == SQLITE_ROW || rc == SQLITE_DONE) {
			if (s->kind == K_DML) count += sqlite3_changes(db);
			sqlite3_reset(s->st);
		} else {
			e = sql_error(db, s->text);
			sqlite3_reset(s->st);
		}
	}
	clear_queue(s);
	if (e) {
		if (began) exec_sql(db, "ROLLBACK");
		return e;
	}
	if (s->kind == K_DDL && is_declared_ddl(s->text) && build_dictionary(db) != SQLITE_OK)
		return sql_error(db, s->text);
	if (s->nout > 0 && (s->call || sqlite3_column_count(s->st) == 0)) {
		s->outVals = calloc(s->nparams + 1, sizeof(Val));
		for (int i = 1, k = 0; i <= s->nparams; i++) {
			if (!s->params[i].out) continue;
			if (s->hasRow && k < sqlite3_column_count(s->st)) val_column(&s->outVals[i], s->st, k++);
			else val_copy(&s->outVals[i], &s->params[i].v);
		}
		s->outRow = 1;
	}
	if (s->call) { s->hasRow = 0; sqlite3_reset(s->st); }
	if (s->autoCommit && !sqlite3_get_autocommit(db) && exec_sql(db, "COMMIT") != SQLITE_OK)
		return sql_error(db, "COMMIT");
	return count;
}

/* ---------- open ---------- */

/* The value of KEY= inside a descriptor, or NULL. */
static char *descriptor_value(const char *s, const char *key) {
	size_t kl = strlen(key);
	for (const char *p = s; (p = strcasestr(p, key)); p += kl) {
		if (p > s && is_word((unsigned char)p[-1])) continue;
		const char *q = p + kl;
		while (isspace((unsigned char)*q)) q++;
		if (*q != '=') continue;
		q++;
		while (isspace((unsigned char)*q)) q++;
		size_t n = strcspn(q, ")");
		while (n > 0 && isspace((unsigned char)q[n - 1])) n--;
		return n ? dupn(q, n) : NULL;
	}
	return NULL;
}

static int ends_with(const char *s, const char *e) {
	size_t a = strlen(s), b = strlen(e);
	return a >= b && !strcasecmp(s + a - b, e);
}

/* The SQLite file a settings string names, or NULL. */
static char *resolve_file(const char *settings) {
	char *s = strdup(settings), *service = NULL, *p;
	size_t n = strlen(s);
	while (n > 0 && isspace((unsigned char)s[n - 1])) s[--n] = 0;
	p = s;
	while (isspace((unsigned char)*p)) p++;
	if (*p == '(') {
		service = descriptor_value(p, "SERVICE_NAME");
		if (!service) service = descriptor_value(p, "SID");
	} else if (!strcmp(p, ":memory:") || access(p, F_OK) == 0 || (*p == '/' && p[1] != '/') || ends_with(p, ".db")
		|| ends_with(p, ".sqlite") || ends_with(p, ".sqlite3")) {
		char *r = strdup(p);
		free(s);
		return *r ? r : (free(r), NULL);
	} else {
		char *q = strstr(p, "://");
		if (q) p = q + 3;
		if (!strncmp(p, "//", 2)) p += 2;
		p[strcspn(p, "?")] = 0;
		char *slash = strchr(p, '/');
		if (slash) {
			p = slash + 1;
			p[strcspn(p, ":/")] = 0;
		}
		if (*p && !strpbrk(p, " ()=")) service = strdup(p);
	}
	free(s);
	const char *dir = getenv("OCI_STUB_DATA_DIR");
	if (!service || !dir || !*dir) { free(service); return NULL; }
	char *file = malloc(strlen(dir) + strlen(service) + 5);
	sprintf(file, "%s/%s.db", dir, service);
	free(service);
	if (access(file, F_OK) != 0) { free(file); return NULL; }
	return file;
}

/* ---------- JNI ---------- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_belvomex_oracleociops_OcciWrapper_##name
#define ENTER(h) Conn *c = conn_acquire(h); if (!c) return fail("ORA-03114: not connected to ORACLE"); int r = 0
#define STMT(id) Stmt *s = stmt_get(c, id); if (c->lost) { r = lost(); goto out; } if (!s) { r = fail("ORA-01001: invalid cursor"); goto out; }
#define LEAVE goto out; out: conn_release(c); return r

JNI(jstring, getError)(JNIEnv *env, jclass cls, jint code) {
	if (code == -1) return (*env)->NewStringUTF(env, VERSION SQLITE_VERSION);
	jstring r = NULL;
	pthread_mutex_lock(&g);
	int slot = (unsigned)(-2 - code) % NERR;
	if (code <= -2 && errs[slot].code == code && errs[slot].msg) r = jstr(env, errs[slot].msg, strlen(errs[slot].msg), -1);
	pthread_mutex_unlock(&g);
	return r;
}

JNI(jint, openConnection)(JNIEnv *env, jclass cls, jstring jsettings, jstring juser, jstring jpwd) {
	char *settings = jutf8(env, jsettings, NULL), *user = jutf8(env, juser, NULL);
	char *file = settings ? resolve_file(settings) : NULL;
	sqlite3 *db = NULL;
	int e;
	if (!file) {
		e = fail("ORA-12154: TNS:could not resolve the connect identifier specified (%s)", settings ? settings : "");
		free(settings); free(user);
		return e;
	}
	if (sqlite3_open_v2(file, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE, NULL) != SQLITE_OK) {
		e = fail("ORA-12154: TNS:could not resolve the connect identifier specified (%s: %s)", file, db ? sqlite3_errmsg(db) : "");
		sqlite3_close_v2(db); free(settings); free(user); free(file);
		return e;
	}
	free(settings); free(file);
	Conn *c = calloc(1, sizeof *c);
	pthread_mutex_init(&c->mu, NULL);
	c->db = db;
	c->maxLob = 2000;
	c->user = user && *user ? ident(user, strlen(user)) : strdup("SYSTEM");
	c->schema = strdup(c->user);
	free(user);
	sqlite3_busy_timeout(db, 5000);
	sqlite3_extended_result_codes(db, 1);
	int det = SQLITE_UTF8 | SQLITE_DETERMINISTIC;
	sqlite3_create_function(db, "TO_NCHAR", 1, det, NULL, fn_to_nchar, NULL, NULL);
	sqlite3_create_function(db, "NVL", 2, det, NULL, fn_nvl, NULL, NULL);
	sqlite3_create_function(db, "OCI_STUB_TYPE", 2, det, NULL, fn_type, NULL, NULL);
	sqlite3_create_function(db, "SYSDATE", 0, SQLITE_UTF8, NULL, fn_sysdate, NULL, NULL);
	sqlite3_create_function(db, "SYSTIMESTAMP", 0, SQLITE_UTF8, c, fn_sysdate, NULL, NULL);
	sqlite3_create_function(db, "SYS_CONTEXT", 2, SQLITE_UTF8, c, fn_sys_context, NULL, NULL);
	if (exec_sql(db, "PRAGMA case_sensitive_like=ON; PRAGMA foreign_keys=ON") != SQLITE_OK || build_dictionary(db) != SQLITE_OK) {
		e = sql_error(db, "");
		conn_free(c);
		return e;
	}
	pthread_mutex_lock(&g);
	int h = 1;
	while (h < nconns && conns[h]) h++;
	if (h >= nconns) {
		conns = realloc(conns, (h + 16) * sizeof(Conn *));
		memset(conns + nconns, 0, (h + 16 - nconns) * sizeof(Conn *));
		nconns = h + 16;
	}
	conns[h] = c;
	pthread_mutex_unlock(&g);
	return h;
}

JNI(jint, closeConnection)(JNIEnv *env, jclass cls, jint h) {
	ENTER(h);
	pthread_mutex_lock(&g);
	conns[h] = NULL;
	c->closed = 1;
	pthread_mutex_unlock(&g);
	LEAVE;
}

JNI(jint, setIntSessionProperty)(JNIEnv *env, jclass cls, jint h, jint prop, jint val) {
	ENTER(h);
	if (prop == 1) c->maxLob = val;
	LEAVE;
}

static jlong pack(int id, int status) { return ((jlong)id << 32) | ((jlong)status & 0xFFFFFFFFL); }

JNI(jlong, prepareQuery)(JNIEnv *env, jclass cls, jint h, jstring jsql, jboolean autoCommit) {
	Conn *c = conn_acquire(h);
	if (!c) return pack(0, fail("ORA-03114: not connected to ORACLE"));
	char *sql = jutf8(env, jsql, NULL);
	int id = c->lost ? lost() : stmt_new(c, sql ? sql : "", autoCommit);
	free(sql);
	conn_release(c);
	return id < 0 ? pack(0, id) : pack(id, 0);
}

JNI(jlong, executeQuery)(JNIEnv *env, jclass cls, jint h, jstring jsql, jboolean autoCommit) {
	Conn *c = conn_acquire(h);
	if (!c) return pack(0, fail("ORA-03114: not connected to ORACLE"));
	char *sql = jutf8(env, jsql, NULL);
	int id = c->lost ? lost() : stmt_new(c, sql ? sql : "", autoCommit), r = id;
	free(sql);
	if (id > 0) {
		r = run(c, c->stmts[id]);
		if (r < 0) stmt_free(c, id);
	}
	conn_release(c);
	return r < 0 ? pack(0, r) : pack(id, r);
}

JNI(jint, executeIteration)(JNIEnv *env, jclass cls, jint h, jint sid) {
	ENTER(h);
	STMT(sid);
	r = run(c, s);
	LEAVE;
}

JNI(jint, setMaxParSize)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint size) {
	ENTER(h);
	STMT(sid);
	LEAVE;
}

JNI(jint, setMaxIterations)(JNIEnv *env, jclass cls, jint h, jint sid, jint n) {
	ENTER(h);
	STMT(sid);
	LEAVE;
}

JNI(jint, addIteration)(JNIEnv *env, jclass cls, jint h, jint sid) {
	ENTER(h);
	STMT(sid);
	int w = s->nparams + 1;
	s->queue = realloc(s->queue, (s->nqueue + 1) * w * sizeof(Val));
	for (int i = 0; i < w; i++) val_copy(&s->queue[s->nqueue * w + i], &s->params[i].v);
	s->nqueue++;
	LEAVE;
}

/* The parameter at pos, with its old value freed, or NULL after setting an error in *r. */
static Param *param_at(Stmt *s, int pos, int *r) {
	if (pos < 1 || pos > s->nparams) { *r = fail("ORA-01036: illegal variable name/number (%d)", pos); return NULL; }
	val_free(&s->params[pos].v);
	return &s->params[pos];
}

#define PARAM Param *p = param_at(s, pos, &r); if (!p) goto out;

JNI(jint, setNull)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint code) {
	ENTER(h);
	STMT(sid);
	PARAM;
	p->v.type = SQLITE_NULL;
	LEAVE;
}

JNI(jint, setString)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jstring v, jboolean isNull) {
	ENTER(h);
	STMT(sid);
	PARAM;
	size_t n = 0;
	char *t = isNull ? NULL : jutf8(env, v, &n);
	if (t && n) { p->v.type = SQLITE_TEXT; p->v.s = t; p->v.n = n; }
	else { free(t); p->v.type = SQLITE_NULL; }
	LEAVE;
}

JNI(jint, setInt)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint v, jboolean isNull) {
	ENTER(h);
	STMT(sid);
	PARAM;
	p->v.type = isNull ? SQLITE_NULL : SQLITE_INTEGER;
	p->v.i = v;
	LEAVE;
}

JNI(jint, setFloat)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jfloat v, jboolean isNull) {
	ENTER(h);
	STMT(sid);
	PARAM;
	char buf[32];
	for (int d = 6; d <= 9; d++) {
		snprintf(buf, sizeof buf, "%.*g", d, (double)v);
		if ((float)strtod(buf, NULL) == v) break;
	}
	p->v.type = isNull ? SQLITE_NULL : SQLITE_FLOAT;
	p->v.d = strtod(buf, NULL);
	LEAVE;
}

JNI(jint, setDouble)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jdouble v, jboolean isNull) {
	ENTER(h);
	STMT(sid);
	PARAM;
	p->v.type = isNull ? SQLITE_NULL : SQLITE_FLOAT;
	p->v.d = v;
	LEAVE;
}

JNI(jint, setTimestamp)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint y, jint mon, jint d, jint hh, jint mi,
		jint sec, jint nanos, jint tzH, jint tzM, jboolean isNull) {
	ENTER(h);
	STMT(sid);
	PARAM;
	if (isNull) p->v.type = SQLITE_NULL;
	else {
		char buf[64];
		p->v.n = snprintf(buf, sizeof buf, "%04d-%02d-%02d %02d:%02d:%02d.%09d", y, mon, d, hh, mi, sec, nanos);
		p->v.type = SQLITE_TEXT;
		p->v.s = strdup(buf);
	}
	LEAVE;
}

JNI(jint, setRowid)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jbyteArray b, jint len) {
	ENTER(h);
	STMT(sid);
	PARAM;
	p->v.type = SQLITE_TEXT;
	p->v.n = len;
	p->v.s = malloc(len + 1);
	if (len) (*env)->GetByteArrayRegion(env, b, 0, len, (jbyte *)p->v.s);
	p->v.s[len] = 0;
	LEAVE;
}

JNI(jint, streamParameterToLob)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint type, jbyteArray b, jint len) {
	ENTER(h);
	STMT(sid);
	if (pos < 1 || pos > s->nparams) { r = fail("ORA-01036: illegal variable name/number (%d)", pos); goto out; }
	Param *p = &s->params[pos];
	jsize alen = (*env)->GetArrayLength(env, b);
	unsigned char *data = NULL;
	size_t n;
	if (type == 112) {
		/* len counts chars: a UTF-16LE array holds 2*len bytes; any other array is taken whole as UTF-8 */
		jbyte *raw = malloc(alen + 1);
		(*env)->GetByteArrayRegion(env, b, 0, alen, raw);
		if (alen == 2 * len) { data = (unsigned char *)raw; n = alen; }
		else {
			size_t k;
			jchar *u = to_utf16((unsigned char *)raw, alen, &k);
			free(raw);
			data = malloc(k * 2 + 1);
			for (size_t i = 0; i < k; i++) { data[2 * i] = u[i] & 0xff; data[2 * i + 1] = u[i] >> 8; }
			free(u);
			n = k * 2;
		}
	} else {
		n = len < alen ? len : alen;
		data = malloc(n + 1);
		(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)data);
	}
	if (p->lobLen + n > p->lobCap) { p->lobCap = (p->lobLen + n) * 2; p->lob = realloc(p->lob, p->lobCap); }
	memcpy(p->lob + p->lobLen, data, n);
	p->lobLen += n;
	p->lobType = type;
	free(data);
	LEAVE;
}

JNI(jint, streamParameterToLobLast)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos) {
	ENTER(h);
	STMT(sid);
	PARAM;
	if (p->lobType == 112) {
		size_t k = p->lobLen / 2, n;
		jchar *u = malloc((k + 1) * sizeof(jchar));
		for (size_t i = 0; i < k; i++) u[i] = p->lob[2 * i] | (p->lob[2 * i + 1] << 8);
		p->v.s = to_utf8(u, k, &n);
		p->v.n = n;
		p->v.type = SQLITE_TEXT;
		free(u);
	} else {
		p->v.type = SQLITE_BLOB;
		p->v.n = p->lobLen;
		p->v.s = dupn(p->lob ? (char *)p->lob : "", p->lobLen);
	}
	free(p->lob);
	p->lob = NULL; p->lobLen = p->lobCap = 0;
	LEAVE;
}

JNI(jint, registerOutParameter)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jint code, jint one, jstring typeName,
		jint precision, jint scale, jint maxSize, jstring objectType) {
	ENTER(h);
	STMT(sid);
	if (pos < 1 || pos > s->nparams) { r = fail("ORA-01036: illegal variable name/number (%d)", pos); goto out; }
	Param *p = &s->params[pos];
	char *tn = jutf8(env, typeName, NULL);
	if (!p->out) s->nout++;
	p->out = 1;
	map_decl(tn && *tn ? tn : NULL, &p->outType);
	/* the code the driver sent wins over the name; 8 (its BIGINT) is a NUMBER here */
	if (code == 8) p->outType.code = 2;
	else if (code != 1 || !tn || !*tn) p->outType.code = code;
	if (tn && *tn) { snprintf(p->outType.name, sizeof p->outType.name, "%s", tn); upcase(p->outType.name); }
	if (precision > 1) p->outType.precision = precision - 1;
	if (p->outType.code == 2 || p->outType.code == 3) p->outType.scale = scale;
	if (maxSize > 0) p->outType.length = maxSize;
	free(tn);
	LEAVE;
}

static void add(JNIEnv *env, jobject list, jmethodID m, jobject o) {
	(*env)->CallBooleanMethod(env, list, m, o);
	(*env)->DeleteLocalRef(env, o);
}

static void add_column(JNIEnv *env, jobject list, jmethodID m, const char *name, const char *schema, const char *table,
		const TypeInfo *t, int readOnly, int writable, int autoInc, int nullable) {
	add(env, list, m, jstr(env, name, strlen(name), -1));
	add(env, list, m, jstr(env, schema, strlen(schema), -1));
	add(env, list, m, jstr(env, table, strlen(table), -1));
	add(env, list, m, jint_obj(env, t->code));
	add(env, list, m, (*env)->NewStringUTF(env, t->name));
	add(env, list, m, jint_obj(env, t->length));
	add(env, list, m, jint_obj(env, t->scale));
	add(env, list, m, jint_obj(env, t->precision));
	add(env, list, m, jint_obj(env, readOnly));
	add(env, list, m, jint_obj(env, writable));
	add(env, list, m, jint_obj(env, autoInc));
	add(env, list, m, jint_obj(env, nullable));
}

JNI(jint, getMetaData)(JNIEnv *env, jclass cls, jint h, jint sid, jstring a, jstring b, jobject list) {
	ENTER(h);
	STMT(sid);
	jclass lc = (*env)->GetObjectClass(env, list);
	jmethodID m = (*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z");
	int n = s->st && !s->call ? sqlite3_column_count(s->st) : 0;
	if (n > 0) {
		add(env, list, m, jint_obj(env, n));
		for (int i = 0; i < n; i++) {
			TypeInfo t;
			char *name = strdup(sqlite3_column_name(s->st, i)), *table = strdup(sqlite3_column_table_name(s->st, i) ?: "");
			const char *origin = sqlite3_column_origin_name(s->st, i), *dbn = sqlite3_column_database_name(s->st, i);
			int notNull = 0, pk = 0, autoInc = 0;
			map_decl(sqlite3_column_decltype(s->st, i), &t);
			upcase(name); 
			if (*table && origin)
				sqlite3_table_column_metadata(c->db, dbn, table, origin, NULL, NULL, &notNull, &pk, &autoInc);
			upcase(table);
			add_column(env, list, m, name, c->schema, table, &t, !*table, *table != 0, autoInc, !(notNull || pk));
			free(name); free(table);
		}
	} else if (s->nout > 0) {
		add(env, list, m, jint_obj(env, s->nout));
		for (int i = 1; i <= s->nparams; i++) {
			if (!s->params[i].out) continue;
			char name[16];
			snprintf(name, sizeof name, ":%d", i);
			add_column(env, list, m, name, "", "", &s->params[i].outType, 1, 0, 0, 1);
		}
	} else add(env, list, m, jint_obj(env, 0));
	LEAVE;
}

static int is_lob(int code) { return code == 112 || code == 113 || code == 8 || code == 24; }
static int is_binary(int code) { return code == 113 || code == 23 || code == 24; }

/* The Java value of v as a column of type t: null, a String or a byte[]. */
static jobject to_java(JNIEnv *env, Conn *c, const Val *v, const TypeInfo *t) {
	char buf[64];
	if (v->type == SQLITE_NULL || !v->type || (v->type == SQLITE_TEXT && v->n == 0)) return NULL;
	if (v->type == SQLITE_INTEGER) snprintf(buf, sizeof buf, "%lld", (long long)v->i);
	else if (v->type == SQLITE_FLOAT) fmt_double(v->d, buf);
	if (is_binary(t->code)) {
		const char *d = v->s ? v->s : buf;
		int n = v->s ? v->n : (int)strlen(buf);
		if (is_lob(t->code) && c->maxLob >= 0 && n > c->maxLob) n = c->maxLob;
		jbyteArray a = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)d);
		return a;
	}
	if (!v->s) return (*env)->NewStringUTF(env, buf);
	if ((t->code == 12 || t->code == 187) && v->n < 40) {
		char tmp[48];
		memcpy(tmp, v->s, v->n); tmp[v->n] = 0;
		if (norm_ts(tmp, buf)) return (*env)->NewStringUTF(env, buf);
	}
	return jstr(env, v->s, v->n, is_lob(t->code) ? c->maxLob : -1);
}

JNI(jint, fetchRows)(JNIEnv *env, jclass cls, jint h, jint sid, jobjectArray buf, jint count) {
	ENTER(h);
	STMT(sid);
	if (s->outRow == 1) {
		jobjectArray row = (*env)->GetObjectArrayElement(env, buf, 0);
		for (int i = 1, k = 0; i <= s->nparams; i++) {
			if (!s->params[i].out) continue;
			jobject o = to_java(env, c, &s->outVals[i], &s->params[i].outType);
			(*env)->SetObjectArrayElement(env, row, k++, o);
			if (o) (*env)->DeleteLocalRef(env, o);
		}
		s->outRow = 2;
		r = 1;
		goto out;
	}
	free_block(s);
	if (!s->hasRow || count <= 0) goto out;
	int n = sqlite3_column_count(s->st), lobs = 0;
	TypeInfo *t = malloc(n * sizeof(TypeInfo));
	for (int i = 0; i < n; i++) { map_decl(sqlite3_column_decltype(s->st, i), &t[i]); lobs |= is_lob(t[i].code); }
	if (lobs) { s->block = calloc((size_t)count * n, sizeof(Val)); s->blockCols = n; }
	while (r < count && s->hasRow) {
		jobjectArray row = (*env)->GetObjectArrayElement(env, buf, r);
		for (int i = 0; i < n; i++) {
			Val v;
			val_column(&v, s->st, i);
			jobject o = to_java(env, c, &v, &t[i]);
			(*env)->SetObjectArrayElement(env, row, i, o);
			if (o) (*env)->DeleteLocalRef(env, o);
			if (lobs && is_lob(t[i].code)) s->block[(size_t)r * n + i] = v; else val_free(&v);
		}
		(*env)->DeleteLocalRef(env, row);
		r++;
		s->blockRows = r;
		int rc = sqlite3_step(s->st);
		if (rc != SQLITE_ROW) {
			s->hasRow = 0;
			if (rc != SQLITE_DONE) r = sql_error(c->db, s->text);
			sqlite3_reset(s->st);
		}
	}
	free(t);
	LEAVE;
}

JNI(jint, closeQuery)(JNIEnv *env, jclass cls, jint h, jint sid) {
	ENTER(h);
	if (stmt_get(c, sid)) stmt_free(c, sid);
	LEAVE;
}

JNI(jint, openLob)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jobjectArray out, jint row) {
	ENTER(h);
	STMT(sid);
	const Val *v = NULL;
	int clob = 1;
	if (s->outVals) {
		if (pos >= 1 && pos <= s->nparams && s->params[pos].out) { v = &s->outVals[pos]; clob = !is_binary(s->params[pos].outType.code); }
	} else if (s->block && pos >= 1 && pos <= s->blockCols && row >= 0 && row < s->blockRows) {
		TypeInfo t;
		map_decl(sqlite3_column_decltype(s->st, pos - 1), &t);
		v = &s->block[(size_t)row * s->blockCols + pos - 1];
		clob = !is_binary(t.code);
	}
	if (!v) { r = fail("ORA-22275: invalid LOB locator specified"); goto out; }
	Lob *l = calloc(1, sizeof *l);
	l->id = ++c->nextLob; l->stmt = sid; l->clob = clob;
	if (clob && v->s) {
		size_t k;
		jchar *u = to_utf16((unsigned char *)v->s, v->n, &k);
		l->data = malloc(k * 2 + 1);
		for (size_t i = 0; i < k; i++) { l->data[2 * i] = u[i] & 0xff; l->data[2 * i + 1] = u[i] >> 8; }
		l->len = k;
		free(u);
	} else if (v->s) { l->data = (unsigned char *)dupn(v->s, v->n); l->len = v->n; }
	l->next = c->lobs; c->lobs = l;
	jobject o = jlong_obj(env, l->id);
	(*env)->SetObjectArrayElement(env, out, 0, o);
	(*env)->DeleteLocalRef(env, o);
	o = jlong_obj(env, (jlong)l->len);
	(*env)->SetObjectArrayElement(env, out, 1, o);
	(*env)->DeleteLocalRef(env, o);
	LEAVE;
}

static Lob *find_lob(Conn *c, jlong id) {
	for (Lob *l = c->lobs; l; l = l->next) if (l->id == id) return l;
	return NULL;
}

JNI(jint, readNextLobChunk)(JNIEnv *env, jclass cls, jint h, jint sid, jint pos, jlong offset, jlong size, jint chunk,
		jobjectArray out, jlong handle) {
	ENTER(h);
	STMT(sid);
	Lob *l = find_lob(c, handle);
	if (!l || offset < 1 || chunk < 0) { r = fail("ORA-22275: invalid LOB locator specified"); goto out; }
	jlong n = offset - 1 >= (jlong)l->len ? 0 : (jlong)l->len - (offset - 1);
	if (n > chunk) n = chunk;
	int w = l->clob ? 2 : 1;
	if (l->clob && n > 1) {
		unsigned last = l->data[2 * (offset - 1 + n - 1)] | (l->data[2 * (offset - 1 + n - 1) + 1] << 8);
		if (last >= 0xD800 && last < 0xDC00 && offset - 1 + n < (jlong)l->len) n--;
	}
	jbyteArray a = (*env)->NewByteArray(env, n * w);
	if (n) (*env)->SetByteArrayRegion(env, a, 0, n * w, (const jbyte *)l->data + (offset - 1) * w);
	(*env)->SetObjectArrayElement(env, out, 0, a);
	(*env)->DeleteLocalRef(env, a);
	r = (int)n;
	LEAVE;
}

JNI(jint, closeLob)(JNIEnv *env, jclass cls, jint h, jint sid, jlong handle) {
	ENTER(h);
	for (Lob **p = &c->lobs; *p; p = &(*p)->next)
		if ((*p)->id == handle) { Lob *l = *p; *p = l->next; free(l->data); free(l); break; }
	LEAVE;
}
