#!/usr/bin/env python3
"""Keeps res/ and R.java agreeing on numbers, since R.java is checked in and aapt must give each
resource the number R.java gives it.

  tools/public_xml.py            writes src/main/res/values/public.xml: a <public> for every
                                 resource that src/main/res and the pull-to-refresh library's res
                                 define, and an <item type="id"> for every @+id
  tools/public_xml.py add T N..  adds names of type T to R.java with free numbers of that type

Run it after adding a resource; a name that R.java lacks stops it (add it first).
"""
import os, re, sys, glob

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RJAVA = os.path.join(TOP, 'src/main/java/com/valberen/android/R.java')
RES = [os.path.join(TOP, 'src/main/res'), os.path.join(TOP, 'target/pulltorefresh/res')]
OUT = os.path.join(TOP, 'src/main/res/values/public.xml')
FILE_TYPES = ('layout', 'drawable', 'anim', 'raw', 'menu', 'xml', 'color')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr',
              'bool': 'bool', 'integer': 'integer'}


def read_r():
    text = open(RJAVA, encoding='utf-8').read()
    types = {}
    for t, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        types[t] = {n: int(v, 16) for n, v in re.findall(r'int (\w+) *= *0x([0-9a-f]+);', body)}
    return text, types


def add(t, names):
    text, types = read_r()
    have = types[t]
    used = set(have.values())
    base = min(used) & 0xffff0000
    free = (base + i for i in range(0x10000) if base + i not in used)
    m = re.search(r'(    public static final class %s \{\n)(.*?)(\n    \})' % t, text, re.S)
    lines = m.group(2).split('\n')
    for n in names:
        if n not in have:
            lines.append('        public static final int %s=0x%08x;' % (n, next(free)))
    key = lambda l: re.search(r'int (\w+)', l).group(1)
    body = '\n'.join(sorted(lines, key=key))
    open(RJAVA, 'w', encoding='utf-8').write(text[:m.start(2)] + body + text[m.end(2):])


def defined():
    found, ids = set(), set()
    for res in RES:
        for d in sorted(glob.glob(os.path.join(res, '*'))):
            kind = os.path.basename(d).split('-')[0]
            for f in sorted(glob.glob(os.path.join(d, '*'))):
                base = os.path.basename(f)
                if kind in FILE_TYPES:
                    found.add((kind, base.split('.')[0]))
                    if f.endswith('.xml'):
                        ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
                elif kind == 'values' and base != 'public.xml':
                    x = open(f, encoding='utf-8').read()
                    x = re.sub(r'<!--.*?-->', '', x, flags=re.S)
                    for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', x):
                        if tag in VALUE_TAGS:
                            if tag == 'attr' and name.startswith('android:'):
                                continue
                            found.add((VALUE_TAGS[tag], name.replace('.', '_')))
                    for name in re.findall(r'<item\s+type="id"\s+name="(\w+)"', x):
                        found.add(('id', name))
                    for name in re.findall(r'<item\s+name="(\w+)"\s+type="id"', x):
                        found.add(('id', name))
                    # a style item or flag may name ids too
                    for name in re.findall(r'<(?:flag|enum)\s+name="(\w+)"', x):
                        found.add(('id', name))
    for i in ids:
        found.add(('id', i))
    return found, ids


def write():
    text, types = read_r()
    found, ids = defined()
    missing = sorted(f for f in found if f[1] not in types.get(f[0], {}))
    if missing:
        sys.exit('R.java lacks: ' + ' '.join('%s/%s' % m for m in missing))
    styles = {n.replace('.', '_'): n for res in RES for f in glob.glob(os.path.join(res, 'values*/*.xml'))
              for n in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read())}
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<!-- written by tools/public_xml.py from R.java: do not edit -->', '<resources>']
    for t, n in sorted(found):
        if t == 'id':
            out.append('    <item type="id" name="%s"/>' % n)
    for t, n in sorted(found):
        name = styles.get(n, n) if t == 'style' else n
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, name, types[t][n]))
    out.append('</resources>')
    open(OUT, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


if __name__ == '__main__':
    if len(sys.argv) > 2 and sys.argv[1] == 'add':
        add(sys.argv[2], sys.argv[3:])
    else:
        write()
