#!/usr/bin/env python3
"""Swaps two resource type ids of package 0x7f in resources.ap_ and in the generated R.java files.

com.renrevex.camarelibs.R (a fixed first-commit file) puts anim at type 0x01 and attr at 0x04.
Debian's aapt insists on attr being type 0x01, so public.xml pins anim at 0x04 and attr at 0x01,
and this script then swaps the two everywhere: the type chunks and type names of resources.arsc,
every reference held in its entries and bags, and every reference and attribute id in the
compiled XML files.
usage: swap-types.py resources.ap_ gen-dir A B   (A, B: type ids, e.g. 1 4)
"""
import os
import re
import struct
import sys
import zipfile


def swap_id(v, a, b):
    if v >> 24 != 0x7f:
        return v
    t = (v >> 16) & 0xff
    if t == a:
        t = b
    elif t == b:
        t = a
    return (v & 0xff00ffff) | (t << 16)


def fix_value(buf, off, a, b):
    """Res_value at off: size(u16) res0(u8) dataType(u8) data(u32)."""
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        data, = struct.unpack_from('<I', buf, off + 4)
        struct.pack_into('<I', buf, off + 4, swap_id(data, a, b))


def fix_pool_order(buf, off, a, b):
    """Swaps the strings at indexes a-1 and b-1 of the string pool chunk at off."""
    hsize, = struct.unpack_from('<H', buf, off + 2)
    oa, ob = off + hsize + 4 * (a - 1), off + hsize + 4 * (b - 1)
    sa, sb = struct.unpack_from('<I', buf, oa)[0], struct.unpack_from('<I', buf, ob)[0]
    struct.pack_into('<I', buf, oa, sb)
    struct.pack_into('<I', buf, ob, sa)


def fix_arsc(buf, a, b):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    pos = hsize
    while pos < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            pid, = struct.unpack_from('<I', buf, pos + 8)
            if pid == 0x7f:
                fix_package(buf, pos, a, b)
        pos += csize


def fix_package(buf, pkg, a, b):
    _, hsize, size = struct.unpack_from('<HHI', buf, pkg)
    type_strings, = struct.unpack_from('<I', buf, pkg + 8 + 4 + 256)
    fix_pool_order(buf, pkg + type_strings, a, b)
    pos = pkg + hsize
    while pos < pkg + size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype in (0x0201, 0x0202):
            tid = buf[pos + 8]
            buf[pos + 8] = b if tid == a else a if tid == b else tid
        if ctype == 0x0201:
            count, start = struct.unpack_from('<II', buf, pos + 12)
            for i in range(count):
                eoff, = struct.unpack_from('<I', buf, pos + chsize + 4 * i)
                if eoff == 0xffffffff:
                    continue
                e = pos + start + eoff
                esize, flags = struct.unpack_from('<HH', buf, e)
                if flags & 0x0001:  # bag: parent, count, then name + value pairs
                    parent, n = struct.unpack_from('<II', buf, e + 8)
                    struct.pack_into('<I', buf, e + 8, swap_id(parent, a, b))
                    m = e + esize
                    for _ in range(n):
                        name, = struct.unpack_from('<I', buf, m)
                        struct.pack_into('<I', buf, m, swap_id(name, a, b))
                        fix_value(buf, m + 4, a, b)
                        m += 12
                else:
                    fix_value(buf, e + esize, a, b)
        pos += csize


def fix_xml(buf, a, b):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    pos = hsize
    while pos < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map: attribute ids
            for p in range(pos + chsize, pos + csize, 4):
                struct.pack_into('<I', buf, p, swap_id(struct.unpack_from('<I', buf, p)[0], a, b))
        elif ctype == 0x0102:  # start element
            ext = pos + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12, a, b)
        pos += csize


def main():
    apk, gen, a, b = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                fix_arsc(data, a, b)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                fix_xml(data, a, b)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)
    pat = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (a, b))
    for root, _, files in os.walk(gen):
        for f in files:
            if f == 'R.java':
                p = os.path.join(root, f)
                s = open(p).read()
                s = pat.sub(lambda m: '0x7f%02x%s' % (b if int(m.group(1), 16) == a else a, m.group(2)), s)
                open(p, 'w').write(s)


main()
