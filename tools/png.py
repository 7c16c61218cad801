#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid shape (square, circle or rounded) in one colour.
   tools/png.py OUT.png SIZE RRGGBB [square|circle|round]"""
import struct, sys, zlib
out, size, rgb = sys.argv[1], int(sys.argv[2]), bytes.fromhex(sys.argv[3])
shape = sys.argv[4] if len(sys.argv) > 4 else "square"
r = size / 2
def inside(x, y):
    dx, dy = x + 0.5 - r, y + 0.5 - r
    if shape == "circle":
        return dx * dx + dy * dy <= r * r
    if shape == "round":
        c = size / 4
        ex, ey = max(abs(dx) - (r - c), 0), max(abs(dy) - (r - c), 0)
        return ex * ex + ey * ey <= c * c
    return True
raw = b"".join(b"\0" + b"".join(rgb + (b"\xff" if inside(x, y) else b"\0") for x in range(size)) for y in range(size))
def chunk(t, d):
    return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0)) \
    + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
open(out, "wb").write(png)
