#!/usr/bin/env python3
"""Stand-in for the Yola backend (not available here): the endpoints of YolaApi.kt only, state in
memory, drivers and orders from seed.json beside this file, OTP codes printed here instead of SMS.

    python3 stubs/backend/yola_backend.py [--port 8787] [--seed stubs/backend/seed.json]
"""
import argparse
import base64
import json
import os
import random
import re
import secrets
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

IN_PROGRESS = ("acceptedByDriver", "onTheWay")
LOCK = threading.Lock()
STATE = {"drivers": [], "orders": [], "codes": {}, "tokens": {}, "messages": {}, "photos": {}}


def public_order(order):
    """The order as the driver app sees it: the delivery code stays on the server."""
    return {k: v for k, v in order.items() if k != "deliveryCode"}


def find(items, **match):
    return next((i for i in items if all(i.get(k) == v for k, v in match.items())), None)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body=None, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body if body is not None else {}).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"{}")

    def driver(self):
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        return STATE["tokens"].get(token)

    def do_GET(self):
        url = urlparse(self.path)
        with LOCK:
            photo = re.fullmatch(r"/photos/(\w+)\.jpg", url.path)
            if photo:
                image = STATE["photos"].get(photo.group(1))
                return self.reply(200, image, "image/jpeg") if image else self.reply(404, {"error": "not_found"})
            if self.driver() is None:
                return self.reply(401, {"error": "unauthorized"})
            if url.path == "/orders":
                status = parse_qs(url.query).get("status", [None])[0]
                orders = [public_order(o) for o in STATE["orders"] if status is None or o["status"] == status]
                return self.reply(200, {"orders": orders})
            chat = re.fullmatch(r"/orders/([^/]+)/messages", url.path)
            if chat:
                return self.reply(200, {"messages": STATE["messages"].get(chat.group(1), [])})
        self.reply(404, {"error": "not_found"})

    def do_POST(self):
        path = urlparse(self.path).path
        body = self.body()
        with LOCK:
            if path == "/auth/request-otp":
                phone = body.get("phone", "")
                code = "%06d" % random.randrange(1000000)
                STATE["codes"][phone] = code
                print(f"SMS to {phone}: your Yola code is {code}", flush=True)
                return self.reply(200, {"ok": True, "debugCode": code})
            if path == "/auth/verify-otp":
                return self.verify(body)
            driver = self.driver()
            if driver is None:
                return self.reply(401, {"error": "unauthorized"})
            if path == "/drivers/me/photo":
                STATE["photos"][driver["id"]] = base64.b64decode(body.get("imageBase64", ""))
                host, port = self.server.server_address[:2]
                driver["photoUrl"] = f"http://{host}:{port}/photos/{driver['id']}.jpg?v={int(time.time() * 1000)}"
                return self.reply(200, {"photoUrl": driver["photoUrl"]})
            match = re.fullmatch(r"/orders/([^/]+)/(driver-location|messages)", path)
            order = match and find(STATE["orders"], id=match.group(1))
            if not order:
                return self.reply(404, {"error": "not_found"})
            if match.group(2) == "driver-location":
                order["driverLat"], order["driverLng"] = body.get("lat"), body.get("lng")
                return self.reply(200, {"ok": True})
            thread = STATE["messages"].setdefault(order["id"], [])
            thread.append({"id": secrets.token_hex(6), "sender": "driver", "text": body.get("text", ""), "at": time.time()})
            return self.reply(200, {"ok": True})

    def verify(self, body):
        phone = body.get("phone", "")
        if not body.get("code") or STATE["codes"].get(phone) != body.get("code"):
            return self.reply(400, {"error": "wrong_code"})
        driver = find(STATE["drivers"], phone=phone)
        if driver is None:
            del STATE["codes"][phone]
            return self.reply(200, {"token": "", "user": {"phone": phone}})
        if (body.get("driverName") or "").strip().casefold() != driver["name"].casefold():
            # The code was tied to the rejected name: a new one must be requested.
            del STATE["codes"][phone]
            return self.reply(403, {"error": "name_mismatch"})
        del STATE["codes"][phone]
        token = secrets.token_hex(16)
        STATE["tokens"][token] = driver
        return self.reply(200, {
            "token": token,
            "user": {"phone": phone, "role": "driver"},
            "driver": {"displayName": driver["name"], "phone": driver["phone"], "photoUrl": driver["photoUrl"]},
        })

    def do_PATCH(self):
        path = urlparse(self.path).path
        body = self.body()
        with LOCK:
            driver = self.driver()
            if driver is None:
                return self.reply(401, {"error": "unauthorized"})
            match = re.fullmatch(r"/orders/([^/]+)/status", path)
            order = match and find(STATE["orders"], id=match.group(1))
            if not order:
                return self.reply(404, {"error": "not_found"})
            status, mine = body.get("status"), order.get("driverPhone") == driver["phone"]
            if order["status"] == "rejected":
                return self.reply(409, {"error": "order_rejected"})
            if status == "acceptedByDriver":
                if any(o.get("driverPhone") == driver["phone"] and o["status"] in IN_PROGRESS for o in STATE["orders"]):
                    return self.reply(409, {"error": "driver_already_busy"})
                if order["status"] != "handedToDriver" or order.get("driverPhone"):
                    return self.reply(409, {"error": "order_taken"})
                order.update(status=status, driverName=driver["name"], driverPhone=driver["phone"])
            elif status == "onTheWay":
                if not mine:
                    return self.reply(403, {"error": "not_your_order"})
                if order["status"] != "acceptedByDriver":
                    return self.reply(409, {"error": "wrong_step"})
                order["status"] = status
            elif status == "delivered":
                if not mine or (body.get("deliveryCode") or "").strip() != order["deliveryCode"]:
                    return self.reply(403, {"error": "wrong_delivery_code"})
                if order["status"] != "onTheWay":
                    return self.reply(409, {"error": "wrong_step"})
                order["status"] = status
            else:
                return self.reply(400, {"error": "unsupported_status"})
            return self.reply(200, public_order(order))

    def log_message(self, fmt, *args):
        pass


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8787, help="the port of the app's default base URL")
    parser.add_argument("--seed", default=os.path.join(here, "seed.json"))
    args = parser.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        seed = json.load(f)
    STATE["drivers"], STATE["orders"] = seed["drivers"], seed["orders"]
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"Yola backend stand-in on http://127.0.0.1:{args.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
