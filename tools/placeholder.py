#!/usr/bin/env python3
"""Writes plain placeholder images for missing art: one solid shape in one colour each.

  tools/placeholder.py NAME COLOUR [rect|circle] [SIZE]   -> src/main/res/drawable/NAME.png
COLOUR is RRGGBB; pick colours that tell things, and a control's states, apart.
"""
import os, struct, sys, zlib

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def png(path, colour, shape='rect', size=48):
    r, g, b = (int(colour[i:i + 2], 16) for i in (0, 2, 4))
    rows = []
    c = (size - 1) / 2.0
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            inside = shape != 'circle' or (x - c) ** 2 + (y - c) ** 2 <= c * c
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))
    open(path, 'wb').write(data)


if __name__ == '__main__':
    name, colour = sys.argv[1], sys.argv[2]
    shape = sys.argv[3] if len(sys.argv) > 3 else 'rect'
    size = int(sys.argv[4]) if len(sys.argv) > 4 else 48
    d = os.path.join(TOP, 'src/main/res/drawable')
    os.makedirs(d, exist_ok=True)
    png(os.path.join(d, name + '.png'), colour, shape, size)
