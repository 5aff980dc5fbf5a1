#!/usr/bin/env python3
"""Copies each AAR's res/ so that Debian's aapt v1 (framework API 29) accepts it.

usage: aar_res_filter.py FRAMEWORK_APK OUT_DIR NAME=RES_DIR ...
Writes OUT_DIR/NAME for each, plus OUT_DIR/_standins (app attrs standing in for android: attrs newer than the
framework), and logs each rewrite to OUT_DIR/res-filter.log.
"""
import os
import re
import shutil
import subprocess
import sys
from xml.dom import minidom

REF = re.compile(r'[@?](?:\*)?android:(?:(\w+)/)?([\w.]+)')


def framework(apk):
    out = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True, check=True).stdout
    api = int(re.search(r"sdkVersion:'(\d+)'", subprocess.run(['aapt', 'dump', 'badging', apk], capture_output=True,
                                                               text=True).stdout).group(1))
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+):', out)), api


class Filter:
    def __init__(self, known, api, log):
        self.known, self.api, self.log, self.standins = known, api, log, set()

    def ok_ref(self, value):
        """False where value names an android: resource the framework lacks."""
        for kind, name in REF.findall(value or ''):
            if f'{kind or "attr"}/{name}' not in self.known:
                return False
        return True

    def ok_attr(self, name):
        return not name.startswith('android:') or f'attr/{name[8:]}' in self.known

    def values(self, doc, path):
        root = doc.documentElement
        for el in list(root.getElementsByTagName('*')):
            if el.parentNode is None:
                continue
            if el.tagName == 'id':
                el.tagName = el.nodeName = 'item'
                el.setAttribute('type', 'id')
                self.log(path, 'id -> item type=id')
            name = el.getAttribute('name')
            if el.tagName == 'attr' and name.startswith('android:'):
                if el.hasAttribute('format') or el.childNodes:
                    el.removeAttribute('format')
                    while el.firstChild:
                        el.removeChild(el.firstChild)
                    self.log(path, f'android attr definition {name} stripped')
                if not self.ok_attr(name):
                    el.setAttribute('name', 'android_' + name[8:])
                    self.standins.add(name[8:])
                    self.log(path, f'{name} -> app attr android_{name[8:]}')
            if el.tagName == 'item' and el.parentNode.tagName == 'style' and not self.ok_attr(name):
                el.parentNode.removeChild(el)
                self.log(path, f'style item {name} removed')
                continue
            text = ''.join(n.data for n in el.childNodes if n.nodeType == n.TEXT_NODE)
            if not self.ok_ref(text) or not self.ok_ref(el.getAttribute('parent')):
                el.parentNode.removeChild(el)
                self.log(path, f'{el.tagName} {name} naming a newer android resource removed')
        for styleable in root.getElementsByTagName('declare-styleable'):
            seen = set()
            for attr in list(styleable.getElementsByTagName('attr')):
                if attr.getAttribute('name') in seen:
                    styleable.removeChild(attr)
                    self.log(path, 'duplicate attr removed')
                seen.add(attr.getAttribute('name'))

    def other(self, doc, path):
        for el in doc.getElementsByTagName('*'):
            for name, value in list(el.attributes.items()):
                if not self.ok_attr(name) or not self.ok_ref(value):
                    el.removeAttribute(name)
                    self.log(path, f'attribute {name} removed')
                elif value.startswith('@id/'):
                    el.setAttribute(name, '@+id/' + value[4:])
                    self.log(path, f'{value} -> @+id/')

    def copy(self, src, dst):
        os.makedirs(dst, exist_ok=True)
        for folder in sorted(os.listdir(src)):
            level = re.search(r'-v(\d+)(?:-|$)', folder)
            if level and int(level.group(1)) > self.api:
                self.log(folder, 'skipped (newer than the framework)')
                continue
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            for name in os.listdir(os.path.join(src, folder)):
                s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
                if not name.endswith('.xml'):
                    shutil.copyfile(s, d)
                    continue
                doc = minidom.parse(s)
                (self.values if folder.startswith('values') else self.other)(doc, s)
                with open(d, 'w', encoding='utf-8') as f:
                    f.write(doc.toxml())


def main():
    apk, out = sys.argv[1], sys.argv[2]
    known, api = framework(apk)
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'res-filter.log'), 'w') as logfile:
        filt = Filter(known, api, lambda path, what: logfile.write(f'{path}: {what}\n'))
        for arg in sys.argv[3:]:
            name, res = arg.split('=', 1)
            shutil.rmtree(os.path.join(out, name), ignore_errors=True)
            filt.copy(res, os.path.join(out, name))
    os.makedirs(os.path.join(out, '_standins', 'values'), exist_ok=True)
    with open(os.path.join(out, '_standins', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(
            f'  <attr name="android_{a}" format="reference|color|float|dimension|string|integer|boolean"/>\n'
            for a in sorted(filt.standins)) + '</resources>\n')


if __name__ == '__main__':
    main()
