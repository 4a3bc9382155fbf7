# Stand-in for the self-hosted LLM server, not a model: it streams back the last user message.
import json, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer

class Handler(BaseHTTPRequestHandler):
    def send(self, **event):
        self.wfile.write((json.dumps(event) + "\n").encode())
        self.wfile.flush()
        time.sleep(0.1)

    def do_GET(self):
        self.send_response(200)
        self.end_headers()
        self.send(online=True, model="echo-stub", vramUsedMb=1024, vramTotalMb=4096, gpuName="Stub-GPU")

    def do_POST(self):
        req = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        mode, text = req["mode"], req["messages"][-1]["content"]
        self.send_response(200)
        self.end_headers()
        start = time.time()
        self.send(type="thinking", text="Modus " + mode)
        if mode == "search":
            for done in (False, True):
                self.send(type="tool", name="websuche", detail=text, done=done)
            self.send(type="sources", items=[{"title": "Suche: " + text, "url": "https://example.org/?q=" + text}])
        words = f"Echo ({mode}): {text}".split()
        for word in words:
            self.send(type="delta", text=word + " ")
        self.send(type="done", tps=len(words) / (time.time() - start))

HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
