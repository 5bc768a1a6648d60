#!/usr/bin/env python3
"""Writes a values/public.xml that gives every resource named in R.java, and defined in the
given res folders, the id that R.java holds, so the code's constants and inlined literals match
the packaged resource table. Usage: pin_ids.py R.java RES_DIR [RES_DIR...]"""
import os, re, sys
from xml.etree import ElementTree

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer",
              "bool": "bool", "array": "array", "string-array": "array", "integer-array": "array",
              "plurals": "plurals", "style": "style", "attr": "attr", "drawable": "drawable"}


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                if name == "public.xml":
                    continue
                if kind == "values":
                    for el in ElementTree.parse(path).getroot().iter():
                        tag = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                        if tag and el.get("name"):
                            found.add((tag, el.get("name").replace(".", "_")))
                    continue
                found.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    with open(path, encoding="utf-8") as fh:
                        found.update(("id", i) for i in re.findall(r'@\+id/(\w+)', fh.read()))
    return found


def main():
    source = open(sys.argv[1], encoding="utf-8").read()
    res_dirs = sys.argv[2:]
    have = defined(res_dirs)
    print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
    kind = None
    for line in source.splitlines():
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if kind and m and (kind, m.group(1)) in have:
            value = int(m.group(2), 0)
            if kind == "id":  # aapt takes ids that only layouts declare as undefined here
                print(f'    <item type="id" name="{m.group(1)}"/>')
            print(f'    <public type="{kind}" name="{m.group(1)}" id="0x{value:08x}"/>')
    print('</resources>')


if __name__ == "__main__":
    main()
