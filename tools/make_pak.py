#!/usr/bin/env python3
"""Builds src/main/resources/res/data.pak, the resource pack that Assets.readResource reads.

Layout: 72 big-endian ints, the end offset of each entry (counted from the end of the table),
then the entries. Entry 4 holds the font metrics and entry 24 the font image (a paletted PNG
whose glyph pixels use palette entry 2, which BitmapFont recolours). Entries 1, 2, 7 and 12
are FrameData (tools/frames.py). Every other entry is a placeholder PNG: a plain block of one
colour (an outline where the game draws it over the scene), sized as the code uses it.
Run: python3 tools/make_pak.py
"""
import os, struct, sys, zlib

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import frames

# id: (width, height, outline only)
SIZES = {
    3: (10, 16, False), 11: (7, 13, False), 23: (7, 13, False), 65: (13, 7, False), 66: (13, 7, False),
    13: (104, 30, False), 14: (104, 30, False), 15: (104, 30, False),
    18: (104, 50, False), 19: (104, 50, False), 20: (104, 50, False), 21: (104, 50, False), 22: (104, 50, False),
    16: (24, 14, False), 17: (24, 14, False), 40: (24, 14, False), 41: (24, 14, False), 42: (24, 14, False), 43: (24, 14, False),
    44: (30, 60, False), 45: (30, 60, False), 46: (30, 60, False), 47: (30, 60, False), 48: (30, 60, False),
    49: (30, 60, False), 50: (30, 60, False), 51: (30, 40, False), 52: (10, 20, False),
    25: (4, 10, False), 26: (4, 10, False), 27: (60, 12, True), 28: (120, 8, False), 29: (24, 24, True),
    30: (62, 18, False), 31: (62, 18, False), 32: (245, 6, False), 33: (29, 10, True),
    36: (40, 40, True), 37: (40, 40, True), 38: (448, 144, False), 53: (64, 48, False), 69: (64, 48, False),
    54: (22, 40, False), 56: (15, 15, False), 57: (8, 12, True), 58: (8, 12, False), 59: (8, 12, False), 60: (8, 12, False),
    55: (10, 7, False), 61: (160, 90, False), 67: (40, 84, False), 70: (208, 208, False), 71: (208, 208, False),
    62: (64, 16, False), 63: (80, 20, False), 64: (64, 16, False),
}
DEFAULT = (16, 16, False)


def png(width, height, rows, palette, transparent=(0,)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    trns = bytes(0 if i in transparent else 255 for i in range(len(palette)))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 3, 0, 0, 0))
            + chunk(b"PLTE", b"".join(struct.pack("BBB", *c) for c in palette))
            + chunk(b"tRNS", trns) + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def placeholder(index):
    width, height, outline = SIZES.get(index, DEFAULT)
    hue = (index * 47) % 360
    fill = tuple(int(80 + 100 * abs(((hue + k * 120) % 360) - 180) / 180) for k in range(3))
    edge = tuple(c // 2 for c in fill)
    rows = []
    for y in range(height):
        row = []
        for x in range(width):
            border = x in (0, width - 1) or y in (0, height - 1)
            row.append(2 if border else (0 if outline else 1))
        rows.append(row)
    return png(width, height, rows, [(0, 0, 0), fill, edge])


# 5x7 glyphs, one byte a column (bit 0 at the top), for chars 33..96
GLYPHS = bytes.fromhex(
    "00005f0000" "0007000700" "147f147f14" "242a7f2a12" "2313086462" "3649552250" "0005030000"
    "001c224100" "0041221c00" "082a1c2a08" "08083e0808" "0050300000" "0808080808" "0060600000"
    "2010080402" "3e5149453e" "00427f4000" "4261514946" "2141454b31" "1814127f10" "2745454539"
    "3c4a494930" "0171090503" "3649494936" "064949291e" "0036360000" "0056360000" "0814224100"
    "1414141414" "0041221408" "0201510906" "324979413e" "7e1111117e" "7f49494936" "3e41414122"
    "7f4141221c" "7f49494941" "7f09090101" "3e41415132" "7f0808087f" "00417f4100" "2040413f01"
    "7f08142241" "7f40404040" "7f0204027f" "7f0408107f" "3e4141413e" "7f09090906" "3e4151215e"
    "7f09192946" "4649494931" "01017f0101" "3f4040403f" "1f2040201f" "7f2018207f" "6314081463"
    "0304780403" "6151494543" "00007f4141" "0204081020" "41417f0000" "0402010204" "4040404040"
    "0001020400")
# the extra chars BitmapFont reads after '`', each drawn as the plain letter it carries
EXTRA = "?AAAACEIOOOUUUUBAAAAAEEEIIINOOOOUUUU!"
ADVANCE, FONT_HEIGHT = 6, 9


def font():
    width = 64 * ADVANCE
    rows = [[0] * width for _ in range(FONT_HEIGHT)]
    for g in range(64):
        for col in range(5):
            bits = GLYPHS[g * 5 + col]
            for y in range(7):
                if bits >> y & 1:
                    rows[1 + y][g * ADVANCE + col] = 2
                    if 2 + y < FONT_HEIGHT and rows[2 + y][g * ADVANCE + col + 1] == 0:
                        rows[2 + y][g * ADVANCE + col + 1] = 1
    image = png(width, FONT_HEIGHT, rows, [(0, 0, 0), (0, 0, 0), (255, 255, 255)])
    metrics = bytearray(b"\0")
    for code in range(33, 97):
        metrics += struct.pack(">bh", ADVANCE + (1 if code == 34 else 0), (code - 33) * ADVANCE)
    for ch in EXTRA:
        metrics += struct.pack(">bh", ADVANCE, (ord(ch) - 33) * ADVANCE)
    return image, bytes(metrics)


def main():
    image, metrics = font()
    entries = []
    data = frames.entries()
    for index in range(72):
        if index in data:
            entries.append(data[index])
        elif index == 4:
            entries.append(metrics)
        elif index == 24:
            entries.append(image)
        else:
            entries.append(placeholder(index))
    table, end = b"", 0
    for entry in entries:
        end += len(entry)
        table += struct.pack(">i", end)
    out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "res", "data.pak")
    with open(out, "wb") as f:
        f.write(table + b"".join(entries))


if __name__ == "__main__":
    main()
