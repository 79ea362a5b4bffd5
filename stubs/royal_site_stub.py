#!/usr/bin/env python3
"""Stand-in for the exam website that RoyalLiveSyncService reads; the real site can't be reached here.

It answers every GET with one HTML page that carries the catalogue the way the app's parser
expects it: `categoriesData: JSON.parse('...')`. The catalogue comes from a JSON file given to it,
a list of categories: {"id", "name", "questions": [{"q", "options", "correct", "explanation"}]}.
The JSON text is escaped as the parser decodes it: non-ASCII characters and single quotes as
\\uXXXX escapes, and "/" as "\\/".

Usage: python3 stubs/royal_site_stub.py CATEGORIES.json [PORT]   (PORT defaults to 8765)
Point the app at it with the system property royal.website.url=http://localhost:PORT/
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


def build_page(categories):
    escaped = json.dumps(categories, ensure_ascii=True).replace("/", "\\/").replace("'", "\\u0027")
    return (
        "<!DOCTYPE html>\n<html><head><title>Exam categories</title></head><body>\n<script>\n"
        "window.examApp = {\n  categoriesData: JSON.parse('" + escaped + "'),\n};\n"
        "</script>\n</body></html>\n"
    )


def main():
    with open(sys.argv[1], encoding="utf-8") as source:
        page = build_page(json.load(source)).encode("utf-8")
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            self.send_response(200)
            self.send_header("Content-Type", "text/html; charset=utf-8")
            self.send_header("Content-Length", str(len(page)))
            self.end_headers()
            self.wfile.write(page)

    server = HTTPServer(("127.0.0.1", port), Handler)
    print("serving on http://localhost:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
