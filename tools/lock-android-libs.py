#!/usr/bin/env python3
"""Regenerates the flat, non-transitive dependency list of android-libs/pom.xml.
Usage: put the wanted roots in android-libs/roots.txt (g:a:version:type), then
  python3 tools/lock-android-libs.py  (runs `mvn dependency:tree` on a scratch pom with those roots,
  keeps the highest version of every group:artifact, like Gradle, and writes the list between the
  LOCK markers of android-libs/pom.xml, every entry with a wildcard exclusion)."""
import re, os, subprocess, sys, tempfile, functools
here = os.path.dirname(os.path.abspath(__file__)); root = os.path.dirname(here)
def vkey(v): return [int(x) if x.isdigit() else x for x in re.split(r'[.\-]', v)]
def cmp(a, b):
    for x, y in zip(vkey(a), vkey(b)):
        if x == y: continue
        if type(x) == type(y): return -1 if x < y else 1
        return -1 if isinstance(x, str) else 1
    return len(vkey(a)) - len(vkey(b))
repo = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
roots = os.path.join(root, 'android-libs', 'roots-pom.xml')
# Gradle takes the highest version asked anywhere in the graph; Maven the nearest. So: resolve, manage every
# group:artifact at the highest version seen (winners and omitted ones), resolve again, until nothing changes.
best = {}
for _ in range(10):
    tree = tempfile.mktemp(suffix='.txt')
    subprocess.check_call(['mvn', '-q', '-f', roots, f'-Dmaven.repo.local={repo}', '-Dverbose',
                           'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', f'-DoutputFile={tree}'])
    changed = False
    for line in open(tree).read().splitlines()[1:]:
        if re.search(r':(test|provided)\b', line): continue
        for g, a, v in re.findall(r'([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):([\w.\-]+)', line) + \
                       [(m[0], m[1], m[2]) for m in re.findall(r'([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):[\w.\-]+:\w+ - version managed from ([\w.\-]+)', line)]:
            if (g, a) not in best or cmp(v, best[(g, a)]) > 0: best[(g, a)] = v; changed = True
        for v in re.findall(r'omitted for conflict with ([\w.\-]+)', line): pass
        m = re.search(r'\(([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):([\w.\-]+):\w+ - omitted', line)
        if m and ((m[1], m[2]) not in best or cmp(m[3], best[(m[1], m[2])]) > 0): best[(m[1], m[2])] = m[3]; changed = True
    if not changed: break
    mgmt = ''.join(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>\n'
                   for (g, a), v in sorted(best.items()) if g != 'org.jetbrains.kotlin' for t in ('<type>aar</type>', ''))
    s = open(roots).read()
    s = re.sub(r'(<!-- GRADLE-LIKE BEGIN -->\n).*?(\s*<!-- GRADLE-LIKE END -->)', lambda m: m.group(1) + mgmt + m.group(2), s, flags=re.S)
    open(roots, 'w').write(s)
SKIP = {('com.google.dagger', 'dagger-lint-aar'),
        ('androidx.lifecycle', 'lifecycle-livedata-ktx'),   # its classes are in lifecycle-livedata since 2.9
        ('com.android.support', 'support-v4')}              # old monolith; support-compat 28 holds what Parse calls
out = []
for (g, a), v in sorted(best.items()):
    if (g, a) in SKIP or g == 'org.jetbrains.kotlin': continue   # stdlib comes at ${kotlin.version}
    if (g, a + '-jvm') in best: continue   # an old jar of a library now KMP: its -jvm artifact holds the classes
    pom = f"{repo}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    m = re.search(r'<packaging>(\w+)</packaging>', open(pom).read()) if os.path.exists(pom) else None
    pk = m.group(1) if m else 'jar'
    if pk == 'pom': continue           # KMP root of a jar library: its -jvm artifact is listed too
    typ = '<type>aar</type>' if pk == 'aar' else ''
    out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}'
               f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
p = os.path.join(root, 'android-libs', 'pom.xml'); s = open(p).read()
s = re.sub(r'(<!-- LOCK BEGIN[^\n]*\n).*?(\s*<!-- LOCK END)', lambda m: m.group(1) + '\n'.join(out) + m.group(2), s, flags=re.S)
open(p, 'w').write(s); print(len(out), 'entries written')
