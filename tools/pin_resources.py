#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into OUT so that aapt gives every shipped
resource the number the given R.java names for it (usage: pin_resources.py R.java OUT RES...)."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
numbers, kind = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        numbers[(kind, m.group(1))] = int(m.group(2))

defined, ids = set(), set()
for res in res_dirs:
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                defined.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
                continue
            for el in ET.parse(path).getroot().iter():
                tag, name = el.tag, el.get('name')
                if name is None or tag in ('public', 'declare-styleable', 'enum', 'flag'):
                    continue
                if tag == 'item' and el.get('type'):
                    tag = el.get('type')
                elif tag.endswith('-array'):
                    tag = 'array'
                elif tag == 'item':
                    continue
                defined.add((tag, name))
for root, _, files in os.walk(os.path.join(os.path.dirname(r_java), '..', '..', '..', '..')):
    for f in files:
        if f.endswith('.java') and f != 'R.java':
            ids.update(re.findall(r'R\.id\.(\w+)', open(os.path.join(root, f), encoding='utf-8').read()))
ids = {i for i in ids if ('id', i) in numbers and ('id', i) not in defined}
defined |= {('id', i) for i in ids}

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<resources>\n')
    for kind, name in sorted(defined):
        if (kind, name) in numbers:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, numbers[(kind, name)]))
    f.write('</resources>\n')
with open(os.path.join(out, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
