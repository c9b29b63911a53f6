#!/usr/bin/env python3
# Stand-in for the app's content servers (article, love board, account, mini-game, update, app list and
# image hosts). Answers HTTP proxy requests (GET http://host/path?query) on 127.0.0.1 from api_data.json.
# Usage: python3 stubs/api_server.py PORT
import datetime, json, os, re, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
FMT = "%Y-%m-%d %H:%M:%S"


def build_articles():
    arts, aid = [], DATA["first_aid"]
    t0 = datetime.datetime.strptime(DATA["first_pubdate"], FMT)
    for c in DATA["categories"]:
        titles = c.get("titles", [])
        for i in range(c.get("count", 0)):
            n = c.get("start", 1) + i
            title = titles[i % len(titles)].format(n=n)
            enum = c["id"] if c.get("key") == "arcenumid" else 0
            videos = ["http://video.api.example/v/%d.mp4" % aid] if c.get("video") or aid % 5 == 0 else []
            if c.get("video"):
                videos.append("http://video.api.example/v/%d_2.mp4" % aid)
            flags = [f for f, m in (("p", 3), ("f", 7), ("l", 11)) if aid % m == 0]
            arts.append({"aid": str(aid), "typeid": c.get("typeid", c["id"]), "arcenumid": enum,
                         "title": title, "shorttitle": title[:10], "description": c["name"] + "：" + title,
                         "pubdate": (t0 + datetime.timedelta(hours=5 * (aid - DATA["first_aid"]))).strftime(FMT),
                         "litpic": "http://img.api.example/pic/%d.png" % aid,
                         "arcurl": "http://api.example/html/%d.html" % aid,
                         "weight": n, "flag": ",".join(flags), "videos": videos})
            aid += 1
    return arts


ARTICLES = build_articles()
BY_AID = {a["aid"]: a for a in ARTICLES}
LIST_KEYS = ("aid", "title", "shorttitle", "description", "pubdate", "litpic", "arcurl")
LOVE, LOVE_LOCK = [], threading.Lock()
for _p in DATA["love_posts"]:
    LOVE.append(dict(_p, id=str(len(LOVE) + 1), edited=""))


def subtree(cid):
    ids, grew = {cid}, True
    while grew:
        more = {c["id"] for c in DATA["categories"] if c.get("parent") in ids and c.get("key", "typeid") == "typeid"}
        grew = not more <= ids
        ids |= more
    return ids


def to_int(v, default):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default


def page_of(items, q, size_default=20):
    page, size = max(1, to_int(q.get("page"), 1)), max(1, to_int(q.get("pageSize", q.get("pagesize")), size_default))
    return items[(page - 1) * size: page * size], page * size < len(items)


def select_articles(q):
    """Articles of the category the request names (typeid with its subcategories, or arcenumid)."""
    if "arcenumid" in q:
        want = to_int(q["arcenumid"], -1)
        arts = [a for a in ARTICLES if a["arcenumid"] == want]
    elif "typeid" in q:
        ids = subtree(to_int(q["typeid"], -1))
        arts = [a for a in ARTICLES if a["typeid"] in ids]
    else:
        arts = list(ARTICLES)
    return arts


def article_lists(q):
    arts = select_articles(q)
    kw = q.get("keyword", "").strip()
    if kw:
        arts = [a for a in arts if kw in a["title"]]
    flags = {f for f in q.get("flag", "").split(",") if f}
    if flags:
        arts = [a for a in arts if flags & set(a["flag"].split(","))]
    if q.get("order") == "weight":
        arts.sort(key=lambda a: (a["weight"], int(a["aid"])))
    else:
        arts.sort(key=lambda a: a["pubdate"], reverse=True)
    items, more = page_of(arts, q)
    return {"next": more, "data": [{k: a[k] for k in LIST_KEYS} for a in items]}


def article_view(q):
    a = BY_AID.get(q.get("aid", ""))
    if a is None:
        return {"status": 0, "msg": "文章不存在"}
    return {"aid": a["aid"], "title": a["title"], "url": a["arcurl"], "pubdate": a["pubdate"],
            "litpic": a["litpic"], "bodyshipinarray": a["videos"]}


def hotwords(q):
    titles = [a["title"] for a in select_articles(q)]
    return {"data": [w for w in DATA["hotwords"] if any(w in t for t in titles)]}


def love(q):
    act = q.get("a", "index")
    now = datetime.datetime.now()
    fields = ("type", "sex", "number", "nick", "did", "game", "introduce")
    with LOVE_LOCK:
        if act == "index":
            did, uid = q.get("did", ""), q.get("uid", "-1") or "-1"
            posts = [p for p in reversed(LOVE) if (not did or p["did"] == did) and (uid == "-1" or p["uid"] == uid)]
            items, more = page_of(posts, q)
            keys = ("id",) + fields + ("senddate",)
            return {"next": more, "data": [{k: p[k] for k in keys} for p in items]}
        if act == "create":
            if not q.get("number") or not q.get("nick"):
                return {"status": 0, "msg": "请填写号码和昵称"}
            uid = q.get("uid", "-1")
            if any(p["uid"] == uid and p["number"] == q["number"] for p in LOVE):
                return {"status": 0, "msg": "您已发布过这个号码"}
            post = {k: q.get(k, "") for k in fields}
            post.update(id=str(len(LOVE) + 1), uid=uid, senddate=now.strftime(FMT), edited="")
            LOVE.append(post)
            return {"status": 1, "msg": "发布成功"}
        if act == "edit":
            post = next((p for p in LOVE if p["id"] == q.get("id")), None)
            if post is None:
                return {"status": 0, "msg": "信息不存在"}
            today = now.strftime("%Y-%m-%d")
            if post["edited"] == today:
                return {"status": 0, "msg": "每天只能修改一次"}
            post.update({k: q[k] for k in fields if q.get(k)}, edited=today)
            return {"status": 1, "msg": "修改成功"}
    return None


def lostpasswd(q):
    email = q.get("email", "").strip().lower()
    if not email:
        return {"status": 0, "msg": "请输入邮箱地址"}
    if email in (e.lower() for e in DATA["emails"]):
        return {"status": 1, "msg": "取回密码的邮件已发送到您的邮箱"}
    return {"status": 0, "msg": "该邮箱尚未注册"}


def h5_view(q):
    entry = DATA["h5"].get(q.get("id", ""))
    return {"status": 1, "data": entry} if entry else {"status": 0, "data": ""}


def app_lists(q):
    apps = [a for a in DATA["apps"] if all(str(a[k]) == q[k] for k in ("classid", "did") if q.get(k))]
    items, more = page_of(apps, q)
    return {"next": more, "data": [dict(a, icon="http://img.api.example/icon/%d.png" % a["id"]) for a in items]}


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    raw = (b"\x00" + bytes(rgb) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


PALETTE = [(96, 125, 139), (121, 134, 203), (77, 182, 172), (255, 183, 77), (229, 115, 115)]
PNGS = [png(120, 90, c) for c in PALETTE]


def html_page(title, body):
    return ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h3>%s</h3><p>%s</p></body></html>"
            % (title, title, body)).encode("utf-8")


API = {("Article", "lists"): article_lists, ("Article", "view"): article_view, ("Article", "hotwords"): hotwords,
       ("h5", "view"): h5_view, ("android", "lists"): app_lists}


def route(host, path, q):
    """Returns (status, content type, body bytes)."""
    if host not in DATA["hosts"]:
        return 404, "text/plain", b"unknown host"
    if path.lower().endswith((".png", ".jpg", ".jpeg", ".gif")) or path == "/avatar.php":
        return 200, "image/png", PNGS[zlib.crc32(path.encode()) % len(PNGS)]
    if path == DATA["update_path"]:
        reply = DATA["update"]
    elif path.startswith("/html/") and path.endswith(".html") and path[6:-5] in BY_AID:
        a = BY_AID[path[6:-5]]
        return 200, "text/html; charset=utf-8", html_page(a["title"], a["description"])
    elif path == "/h5/game.html":
        return 200, "text/html; charset=utf-8", html_page("小游戏", "小游戏页面")
    elif path == "/member.php" and q.get("mod") == "lostpasswd":
        reply = lostpasswd(q)
    elif path in ("/index.php", "/") and q.get("m") == "love":
        reply = love(q)
    elif path in ("/index.php", "/") and (q.get("m"), q.get("a")) in API:
        reply = API[(q.get("m"), q.get("a"))](q)
    else:
        reply = None
    if reply is None:
        return 404, "text/plain", b"not found"
    return 200, "application/json; charset=utf-8", json.dumps(reply).encode("utf-8")


class Handler(BaseHTTPRequestHandler):
    def parse_request(self):
        # raw non-ASCII bytes (an unencoded keyword) are percent-encoded before the line is split
        self.raw_requestline = re.sub(rb"[\x80-\xff]", lambda m: b"%%%02X" % m.group()[0], self.raw_requestline)
        return super().parse_request()

    def do_GET(self):
        parts = urlsplit(self.path)
        host = (parts.hostname or (self.headers.get("Host") or "").split(":")[0]).lower()
        q = dict(parse_qsl(parts.query, keep_blank_values=True))  # the last of repeated keys wins, as in PHP
        status, ctype, body = route(host, parts.path or "/", q)
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET


if __name__ == "__main__":
    if len(sys.argv) != 2:
        sys.exit("usage: python3 stubs/api_server.py PORT")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("api stand-in on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
