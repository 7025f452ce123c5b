#!/usr/bin/env python3
"""Writes a placeholder PNG: one solid shape on a transparent ground.
Usage: placeholder-png.py OUT.png COLOUR [WxH] [rect|circle|round|star]   (COLOUR as #RRGGBB)"""
import struct, sys, zlib, math
out, colour = sys.argv[1], sys.argv[2]
w, h = map(int, (sys.argv[3] if len(sys.argv) > 3 else '48x48').split('x'))
shape = sys.argv[4] if len(sys.argv) > 4 else 'round'
r, g, b = (int(colour[i:i + 2], 16) for i in (1, 3, 5))
cx, cy, rad = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2 - 1
star = [(cx + (rad if k % 2 == 0 else rad * 0.45) * math.sin(k * math.pi / 5),
         cy - (rad if k % 2 == 0 else rad * 0.45) * math.cos(k * math.pi / 5)) for k in range(10)]
def inside(x, y):
    if shape == 'rect': return True
    if shape == 'circle': return (x - cx) ** 2 + (y - cy) ** 2 <= rad ** 2
    if shape == 'round':
        k = min(w, h) / 6
        dx, dy = max(k - x, 0, x - (w - 1 - k)), max(k - y, 0, y - (h - 1 - k))
        return dx * dx + dy * dy <= k * k
    n, c = len(star), False
    for i in range(n):
        (x1, y1), (x2, y2) = star[i], star[i - 1]
        if (y1 > y) != (y2 > y) and x < (x2 - x1) * (y - y1) / (y2 - y1) + x1: c = not c
    return c
raw = b''.join(b'\0' + b''.join(bytes((r, g, b, 255)) if inside(x, y) else b'\0\0\0\0' for x in range(w)) for y in range(h))
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(out, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                      + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
