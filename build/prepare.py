#!/usr/bin/env python3
"""Build step run by Maven (generate-sources) before kotlinc and javac.

1. Copies src/main/java to target/src, leaving out the files of the pom's exclusion list.
2. Unpacks the AARs that Maven copied to target/aar-files, and puts every classes.jar and libs/*.jar into target/classes (the class path).
3. Rewrites the AARs' res/ folders into forms that Debian's aapt (aapt 1) accepts.
4. Runs aapt over the app's res/ and the libraries' res/: R.java for the app package, one R per
   library package (its types extend the app's, so every library finds its fields), the fields of
   the libraries' R.txt that the rewritten resources lost, and the resource apk Robolectric reads
   through com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT_SRC = os.path.join(TARGET, 'src')
CLASSES = os.path.join(TARGET, 'classes')
AAR = os.path.join(TARGET, 'aar')
RES_SANE = os.path.join(TARGET, 'aar-res')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APP_PACKAGE = 'com.priberia.briratro'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
APP_ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')


def copy_sources(excludes):
    wanted = set()
    for base, _, files in os.walk(SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(base, name), SRC)
            if rel in excludes:
                continue
            wanted.add(rel)
            dst = os.path.join(OUT_SRC, rel)
            src = os.path.join(base, name)
            if not os.path.exists(dst) or os.path.getmtime(dst) < os.path.getmtime(src):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
    for base, _, files in os.walk(OUT_SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(base, name), OUT_SRC)
            if rel not in wanted:
                os.remove(os.path.join(base, name))


def unpack_aars():
    files = os.path.join(TARGET, 'aar-files')
    for name in sorted(os.listdir(files)):
        folder = os.path.join(AAR, name[:-4])
        if not os.path.isdir(folder):
            with zipfile.ZipFile(os.path.join(files, name)) as z:
                z.extractall(folder)


def aar_dirs():
    return sorted(d for d in os.listdir(AAR) if os.path.isdir(os.path.join(AAR, d)))


def manifest_package(folder):
    text = open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def extract_classes():
    stamp = os.path.join(CLASSES, '.aar-classes')
    if os.path.exists(stamp):
        return
    os.makedirs(CLASSES, exist_ok=True)
    for d in aar_dirs():
        folder = os.path.join(AAR, d)
        jars = [os.path.join(folder, 'classes.jar')]
        libs = os.path.join(folder, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('/') or entry.startswith('META-INF/') or entry.endswith('module-info.class'):
                        continue
                    z.extract(entry, CLASSES)
    open(stamp, 'w').close()


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', out))


QUALIFIED_NEW = re.compile(r'-v(\d+)$')


def sanitise(known_attrs):
    stamp = os.path.join(RES_SANE, '.done')
    if os.path.exists(stamp):
        return
    shutil.rmtree(RES_SANE, ignore_errors=True)
    macros, ids, files = {}, set(), []
    for d in aar_dirs():
        res = os.path.join(AAR, d, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        for sub in sorted(os.listdir(res)):
            m = QUALIFIED_NEW.search(sub)
            if m and int(m.group(1)) >= 31:
                continue  # aapt's API 29 framework lacks what these folders use
            for name in sorted(os.listdir(os.path.join(res, sub))):
                src = os.path.join(res, sub, name)
                dst = os.path.join(RES_SANE, d, sub, name)
                files.append((src, dst))
                if name.endswith('.xml'):
                    text = open(src, encoding='utf-8').read()
                    for mname, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[mname] = value.strip()
                    ids.update(re.findall(r'@\+?id/([\w.]+)', text))
    macro_ref = re.compile(r'@macro/([\w.]+)')

    def inline(text):
        for _ in range(5):
            text = macro_ref.sub(lambda m: macros[m.group(1)], text)
        return text

    def fix_styleable(match):
        seen, out = set(), []
        for line in match.group(0).split('\n'):
            a = re.search(r'<attr\s[^>]*name="(android:\w+)"', line)
            if a:
                if a.group(1) in seen or a.group(1)[8:] not in known_attrs:
                    continue
                seen.add(a.group(1))
                line = re.sub(r'\sformat="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)

    def drop_unknown_android(match):
        return '' if match.group(2) not in known_attrs else match.group(0)

    for src, dst in files:
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if not src.endswith('.xml'):
            shutil.copyfile(src, dst)
            continue
        text = open(src, encoding='utf-8').read()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = inline(text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
        text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', fix_styleable, text, flags=re.S)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: '' if m.group(1) not in known_attrs else m.group(0), text)
        text = re.sub(r'(\s+android:(\w+)="[^"]*")', drop_unknown_android, text)
        open(dst, 'w', encoding='utf-8').write(text)
    ids_dir = os.path.join(RES_SANE, '_ids', 'values')
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('  <item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')
    open(stamp, 'w').close()


FIELD = re.compile(r'public static final int(\[\])? (\w+)\s*=')


def complete_r(r_java):
    """Adds the libraries' R.txt fields that aapt did not generate, and opens the types to subclassing."""
    text = open(r_java, encoding='utf-8').read()
    classes = {}
    for m in re.finditer(r'public static final class (\w+) \{', text):
        classes[m.group(1)] = m.start()
    have = {}
    cls = None
    for line in text.split('\n'):
        c = re.search(r'public static final class (\w+) \{', line)
        if c:
            cls = c.group(1)
            have.setdefault(cls, set())
            continue
        f = FIELD.search(line)
        if f and cls:
            have[cls].add(f.group(2))
    missing = {}
    next_id = [0x7f3f0000]
    for d in aar_dirs():
        rtxt = os.path.join(AAR, d, 'R.txt')
        if not os.path.exists(rtxt):
            continue
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, rtype, name, value = parts
            if name in have.get(rtype, ()) or name in missing.get(rtype, {}):
                continue
            if kind == 'int[]':
                n = value.count(',') + 1 if value.strip('{} \n') else 0
                vals = []
                for _ in range(n):
                    vals.append('0x%08x' % next_id[0])
                    next_id[0] += 1
                decl = 'public static final int[] %s = { %s };' % (name, ', '.join(vals))
            elif rtype == 'styleable':
                decl = 'public static final int %s = %s;' % (name, value.strip())
            else:
                decl = 'public static final int %s = 0x%08x;' % (name, next_id[0])
                next_id[0] += 1
            missing.setdefault(rtype, {})[name] = decl
    for rtype, decls in missing.items():
        body = '\n'.join('        ' + v for v in decls.values())
        if rtype in have:
            text = text.replace('public static final class %s {' % rtype,
                                'public static final class %s {\n%s' % (rtype, body), 1)
        else:
            idx = text.rstrip().rfind('}')
            text = text[:idx] + '    public static final class %s {\n%s\n    }\n' % (rtype, body) + text[idx:]
            have[rtype] = set()
    text = text.replace('public static final class ', 'public static class ')
    open(r_java, 'w', encoding='utf-8').write(text)
    return sorted(have)


def run_aapt():
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '-J', GEN, '-M', MANIFEST, '--auto-add-overlay',
           '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_')]
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    packages = []
    for d in aar_dirs():
        if os.path.isdir(os.path.join(RES_SANE, d)):
            cmd += ['-S', os.path.join(RES_SANE, d)]
        pkg = manifest_package(os.path.join(AAR, d))
        if pkg != APP_PACKAGE and pkg not in packages:
            packages.append(pkg)
    cmd += ['-S', os.path.join(RES_SANE, '_ids')]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    subprocess.run(cmd, check=True)
    types = complete_r(os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java'))
    for pkg in packages:
        folder = os.path.join(GEN, *pkg.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % pkg)
            for t in types:
                f.write('    public static final class %s extends %s.R.%s {}\n' % (t, APP_PACKAGE, t))
            f.write('}\n')
    tools = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        if os.path.isdir(APP_ASSETS):
            f.write('android_merged_assets=%s\n' % APP_ASSETS)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    excludes = set(sys.argv[1].split()) if len(sys.argv) > 1 else set()
    copy_sources(excludes)
    unpack_aars()
    extract_classes()
    sanitise(framework_attrs())
    run_aapt()


if __name__ == '__main__':
    main()
