#!/usr/bin/env python3
"""AAR + resource step of the Maven build (run by maven-antrun-plugin in generate-sources).

Usage: android-res.py <basedir> <build dir> [pkg:pkg...]   (needs: aapt, android-framework-res, javac)
   the third argument names module packages that import R besides the manifest's (--extra-packages)

1. Unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}/
   (test/ holds every scope; what is also in main/ is skipped there).
2. Explodes each AAR's classes.jar and libs/*.jar into target/classes (main) or
   target/test-classes (test-only): those directories are on every Maven class path.
3. Merges all AAR res/ into ONE overlay dir (target/aar-res) that Debian's aapt (v1, API 29
   framework-res.apk) accepts: first definition wins; <id> -> <item type="id">; <macro>
   expanded; unit-less/percent <dimen> -> <item format=..>; duplicate / format-carrying
   android: attrs in declare-styleable fixed; android: attrs unknown to API 29 dropped;
   res dirs qualified -v30 and up skipped; every @id/x declared up front.
4. aapt: app res (first -S, wins) + merged AAR res -> target/resources.ap_ (Robolectric loads
   it via com/android/tools/test_config.properties) and the app's R.java; then an R.java per
   AAR package holding the symbols of that AAR's R.txt with the real ids (like AGP).
5. javac compiles all R classes straight into target/classes (fast; no R.java source root).
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+): flags=0x4', out))

def manifest_package(path):
    m = re.search(r'<manifest\b[^>]*?\bpackage\s*=\s*"([^"]+)"', open(path, encoding='utf-8').read(), re.S)
    return m.group(1) if m else None

def fix_dimen(m):
    name, value = m.group(1), m.group(2).strip()
    if re.fullmatch(r'-?[\d.]+%p?', value):
        return f'<item name="{name}" type="dimen" format="fraction">{value}</item>'
    if re.fullmatch(r'-?[\d.]+', value):
        return f'<item name="{name}" type="dimen" format="float">{value}</item>'
    return m.group(0)

def fix_values(text, known):
    # aapt2 accepts unit-less / percent <dimen>s, aapt1 wants an explicit format
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*)</dimen>', fix_dimen, text)
    text = re.sub(r'<id(\s+name="[^"]+")\s*/>', r'<item type="id"\1/>', text)
    text = re.sub(r'<id(\s+name="[^"]+")\s*>\s*</id>', r'<item type="id"\1/>', text)
    def unknown(name):
        return name.startswith('android:') and name[8:] not in known
    # <attr name="android:X"/> inside declare-styleable
    text = re.sub(r'<attr\s+name="(android:\w+)"\s*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    # <item name="android:X">...</item> inside styles/themes
    text = re.sub(r'<item\s+name="(android:\w+)"[^>]*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r'<item\s+name="(android:\w+)"[^>/]*>.*?</item>',
                  lambda m: '' if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    return text

def res_type(el):
    t = el.tag
    if t == 'item':
        return el.get('type')
    if t in ('string-array', 'integer-array', 'array'):
        return 'array'
    if t == 'declare-styleable':
        return 'styleable'
    return t

def strip_attr_definition(a):
    for k in ('format', 'min', 'max'):
        a.attrib.pop(k, None)
    for c in list(a):
        a.remove(c)

class Merger:
    """Minimal resource merger: AARs in priority order into ONE overlay dir. aapt1 rejects the
    same resource defined in two values files of one -S, and misbehaves with many overlay -S."""
    def __init__(self, dst, known):
        self.dst, self.known = dst, known
        self.seen, self.attrs, self.macros, self.ids = set(), {}, {}, set()
        self.dropped_dirs = 0
        for prefix, uri in (('xliff', 'urn:oasis:names:tc:xliff:document:1.2'),
                            ('tools', 'http://schemas.android.com/tools'),
                            ('android', 'http://schemas.android.com/apk/res/android'),
                            ('aapt', 'http://schemas.android.com/aapt')):
            ET.register_namespace(prefix, uri)

    def add(self, res, tag):
        for folder in sorted(os.listdir(res)):
            src = os.path.join(res, folder)
            if not os.path.isdir(src):
                continue
            v = re.search(r'-v(\d+)$', folder)
            if v and int(v.group(1)) > 29:
                # needs a framework newer than Debian's API 29 framework-res.apk
                self.dropped_dirs += 1
                continue
            out = os.path.join(self.dst, folder)
            os.makedirs(out, exist_ok=True)
            for f in sorted(os.listdir(src)):
                if folder.startswith('values') and f.endswith('.xml'):
                    self.values(folder, os.path.join(src, f), os.path.join(out, f'{tag}__{f}'))
                elif not os.path.exists(os.path.join(out, f)):
                    if f.endswith('.xml'):
                        text = open(os.path.join(src, f), 'rb').read().decode('utf-8')
                        if '@macro/' in text:
                            text = self.expand_macros(text)
                        text = re.sub(r'\s(?:android):(\w+)\s*=\s*"[^"]*"',
                                      lambda m: '' if m.group(1) not in self.known else m.group(0), text)
                        self.ids.update(re.findall(r'@\+?id/([\w.]+)', text))
                        open(os.path.join(out, f), 'w', encoding='utf-8').write(text)
                    else:
                        shutil.copyfile(os.path.join(src, f), os.path.join(out, f))

    def write_ids(self):
        """aapt1 rejects @id/x used before its @+id/x (aapt2 does not): declare every id up front."""
        ids = sorted(i for i in self.ids if ('', 'id', i) not in self.seen)
        os.makedirs(os.path.join(self.dst, 'values'), exist_ok=True)
        with open(os.path.join(self.dst, 'values', 'zz_generated_ids.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines(f'    <item type="id" name="{i}"/>\n' for i in ids)
            f.write('</resources>\n')

    def unknown(self, name):
        return name and name.startswith('android:') and name[8:] not in self.known

    def collect_macros(self, res):
        for folder in os.listdir(res):
            d = os.path.join(res, folder)
            if folder.startswith('values') and os.path.isdir(d):
                for f in os.listdir(d):
                    if f.endswith('.xml'):
                        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',
                                             open(os.path.join(d, f), encoding='utf-8').read(), re.S):
                            self.macros.setdefault(m.group(1), m.group(2).strip())

    def expand_macros(self, text):
        # aapt2's <macro> (material 1.6+): substitute @macro/x references, drop definitions
        text = re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
        for _ in range(5):
            new = re.sub(r'@macro/([\w.]+)', lambda m: self.macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text

    def values(self, folder, src, dst):
        qual = folder[len('values'):]
        text = self.expand_macros(fix_values(open(src, encoding='utf-8').read(), self.known))
        root = ET.fromstring(text.encode('utf-8'))
        for el in list(root):
            t, name = res_type(el), el.get('name')
            if t is None or name is None:
                continue
            if t == 'attr':
                if name in self.attrs or self.unknown(name):
                    root.remove(el); continue
                self.attrs[name] = True
                continue
            key = (qual, t, name)
            if key in self.seen:
                root.remove(el); continue
            self.seen.add(key)
            if t == 'styleable':
                names = set()
                for a in list(el):
                    an = a.get('name')
                    if a.tag == 'attr' and an in names:   # aapt2 tolerates repeats, aapt1 not
                        el.remove(a); continue
                    names.add(an)
                    if a.tag == 'attr' and an and an.startswith('android:'):
                        strip_attr_definition(a)   # <attr format=.. name="android:x"/> = redefinition for aapt1
                    if a.tag != 'attr' or not an or an.startswith('android:'):
                        continue
                    if an in self.attrs:
                        strip_attr_definition(a)
                    elif a.get('format') or len(a):
                        self.attrs[an] = True
        ET.ElementTree(root).write(dst, encoding='utf-8', xml_declaration=True)

def read_symbols(path):
    """R.txt -> {(type, name): (java_type, value_text)}"""
    syms = {}
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3])
    return syms

def write_library_r(pkg, wanted, full, gen):
    """R.java for an AAR package: only the symbols its R.txt lists, with the app's real ids
    (like AGP). Symbols the merged table lacks (resources dropped for aapt1) get 0 / {}."""
    by_type, missing = {}, 0
    for (t, name), (jt, _) in sorted(wanted.items()):
        got = full.get((t, name))
        if got is None or got[0] != jt:
            missing += 1
            got = (jt, '{ }' if jt == 'int[]' else '0')
        by_type.setdefault(t, []).append((name, got))
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n  private R() {{}}\n')
        for t in sorted(by_type):
            f.write(f'  public static final class {t} {{\n    private {t}() {{}}\n')
            for name, (jt, val) in by_type[t]:
                f.write(f'    public static final {jt} {name} = {val};\n')
            f.write('  }\n')
        f.write('}\n')
    return missing

def main():
    base, out = sys.argv[1], sys.argv[2]
    aars, gen = os.path.join(out, 'aars'), os.path.join(out, 'generated-sources', 'r')
    for d in (aars, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    known = framework_attrs()
    app_manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    app_pkg = manifest_package(app_manifest)
    merged = os.path.join(out, 'aar-res')
    shutil.rmtree(merged, ignore_errors=True)
    merger = Merger(merged, known)
    res_dirs, pkgs, lib_res = [os.path.join(base, 'src', 'main', 'res'), merged], {}, []
    n = 0
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        src_dir = os.path.join(out, 'aar-files', kind)
        cdir = os.path.join(out, classes)
        os.makedirs(cdir, exist_ok=True)
        if not os.path.isdir(src_dir):
            continue
        main_files = set(os.listdir(os.path.join(out, 'aar-files', 'main'))) if kind == 'test' else set()
        for f in sorted(os.listdir(src_dir)):
            if not f.endswith('.aar') or f in main_files:   # test dir holds every scope
                continue
            n += 1
            d = os.path.join(aars, f[:-4])
            with zipfile.ZipFile(os.path.join(src_dir, f)) as z:
                z.extractall(d)
            jars = [os.path.join(d, 'classes.jar')]
            libs = os.path.join(d, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        z.extractall(cdir, [m for m in z.namelist() if m != 'META-INF/MANIFEST.MF'])
            res = os.path.join(d, 'res')
            if os.path.isdir(res):
                lib_res.append((res, f[:-4]))
                merger.collect_macros(res)
            m = os.path.join(d, 'AndroidManifest.xml')
            rtxt = os.path.join(d, 'R.txt')
            if os.path.exists(m) and os.path.exists(rtxt):
                p = manifest_package(m)
                if p and p != app_pkg:
                    pkgs.setdefault(p, {}).update(read_symbols(rtxt))
    for res, tag in lib_res:
        merger.add(res, tag)
    merger.write_ids()
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', app_manifest, '-I', FRAMEWORK]
    if len(sys.argv) > 3:
        cmd += ['--extra-packages', sys.argv[3]]
    for r in res_dirs:
        cmd += ['-S', r]
    # aapt1 takes one asset dir: the AARs' assets (threetenabp's time zones, ...) under the app's
    merged_assets = os.path.join(out, 'merged-assets')
    shutil.rmtree(merged_assets, ignore_errors=True)
    for d in sorted(os.listdir(aars)) + [None]:
        a = os.path.join(base, 'src', 'main', 'assets') if d is None else os.path.join(aars, d, 'assets')
        if os.path.isdir(a):
            shutil.copytree(a, merged_assets, dirs_exist_ok=True)
    if os.path.isdir(merged_assets):
        cmd += ['-A', merged_assets]
    symdir = os.path.join(out, 'aapt-symbols')
    shutil.rmtree(symdir, ignore_errors=True)
    os.makedirs(symdir)
    cmd += ['-J', gen, '--output-text-symbols', symdir, '-F', os.path.join(out, 'resources.ap_')]
    r = subprocess.run(cmd)
    if r.returncode != 0:
        sys.exit(f'aapt failed ({r.returncode})')
    full = read_symbols(os.path.join(symdir, 'R.txt'))
    missing = sum(write_library_r(p, syms, full, gen) for p, syms in sorted(pkgs.items()))
    # Compile all R classes now, straight into target/classes: kotlinc/javac then see them as
    # classes (fast) instead of parsing hundreds of R.java sources.
    sources = [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
    argfile = os.path.join(out, 'r-sources.txt')
    open(argfile, 'w').write('\n'.join(sources) + '\n')
    javac = os.path.join(os.environ.get('JAVA_HOME', ''), 'bin', 'javac')
    if not os.path.exists(javac):
        javac = 'javac'
    r = subprocess.run([javac, '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-implicit:none',
                        '-d', os.path.join(out, 'classes'), '@' + argfile])
    if r.returncode != 0:
        sys.exit('javac of R classes failed')
    print(f'android-res: {n} AARs, {merger.dropped_dirs} res dirs for API>29 skipped, '
          f'R classes for {len(pkgs) + 1} packages ({missing} symbols not in the merged table)')

if __name__ == '__main__':
    main()
