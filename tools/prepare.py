#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project root:
  python3 tools/prepare.py BASEDIR [EXCLUDED...]

1. Unpacks every AAR in target/aar-files: classes.jar and libs/*.jar into target/classes
   (Maven puts no AAR on a class path), res/ into target/aars/<name>/res.
2. Rewrites what Debian's aapt (v1) cannot read in those res/ copies, never the originals.
3. Links src/main/res with every AAR's res against framework-res.apk with aapt into
   target/res-out/resources.ap_ (read by Robolectric), and writes R for the app and each library
   package, with the ids of the linked table. Packages whose R the sources hold are not written again.
4. Writes the classes a build generates (BuildConfig, BR, DataBindingComponent).
5. Stages src/main/java and stubs/libs (stand-ins for unserved libraries) into target/staged-sources, less the excluded paths.
"""
import collections, glob, os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = 'com.vallenor.library'
FRAMEWORK = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')

base = os.path.abspath(sys.argv[1])
excluded = set(' '.join(sys.argv[2:]).split())
target = os.path.join(base, 'target')
aars = os.path.join(target, 'aars')
gen = os.path.join(target, 'generated-sources', 'app')
res_out = os.path.join(target, 'res-out')
classes = os.path.join(target, 'classes')
staged = os.path.join(target, 'staged-sources')
sources = [os.path.join(base, 'src', 'main', 'java'), os.path.join(base, 'stubs', 'libs')]


def unpack_aars():
    for d in (aars, gen, res_out):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(classes, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(target, 'aar-files', '*.aar'))):
        d = os.path.join(aars, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    keep = (n.endswith('.class') and not n.startswith('META-INF/versions/')
                            and not n.endswith('module-info.class')) \
                        or (n.startswith('META-INF/') and n.endswith('.kotlin_module'))
                    if keep:
                        z.extract(n, classes)
        res = os.path.join(d, 'res')
        if os.path.isdir(res):
            # API-29 framework-res cannot link resources qualified for later APIs
            for q in os.listdir(res):
                if re.search(r'-v(3\d|[4-9]\d)(-|$)', q):
                    shutil.rmtree(os.path.join(res, q))
        libs.append(d)
    return libs


def fix_res(res_dirs):
    """aapt2-only syntax in AAR res copies -> aapt v1 forms with the same meaning."""
    files = [f for rd in res_dirs for f in glob.glob(os.path.join(rd, '**', '*.xml'), recursive=True)]
    texts, macros = {}, {}
    for f in files:
        with open(f, encoding='utf-8') as fh:
            texts[f] = fh.read()
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', texts[f], re.S):
                macros[m.group(1)] = m.group(2).strip()
    for _ in range(5):
        for k, v in list(macros.items()):
            m = re.fullmatch(r'@macro/(\S+)', v)
            if m and m.group(1) in macros:
                macros[k] = macros[m.group(1)]

    def dedup_styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\s+(?:format="[^"]*"\s+)?name="([^"]+)"', line)
            if a and '/>' in line:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)

    for f, t in texts.items():
        o = t
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', t, flags=re.S)
            t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedup_styleable, t, flags=re.S)
            t = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', t)
            t = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
        else:
            t = t.replace('"@id/', '"@+id/')
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
        if t != o:
            with open(f, 'w', encoding='utf-8') as fh:
                fh.write(t)


def aapt(args):
    p = subprocess.run(['aapt', 'package'] + args, capture_output=True, text=True)
    msg = '\n'.join(l for l in (p.stdout + p.stderr).splitlines() if 'ResourceType W' not in l)
    if p.returncode != 0:
        sys.exit('aapt failed:\n' + msg)


def link(libs):
    # framework-ext.apk: package "android" declaring framework attrs newer than API 29 at their real ids
    ext = os.path.join(target, 'fwext', 'framework-ext.apk')
    os.makedirs(os.path.dirname(ext), exist_ok=True)
    fw = os.path.join(base, 'tools', 'framework-ext')
    aapt(['-f', '-x', '-M', os.path.join(fw, 'AndroidManifest.xml'), '-S', os.path.join(fw, 'res'),
          '-I', FRAMEWORK, '-F', ext])
    res_dirs = [os.path.join(d, 'res') for d in libs if os.path.isdir(os.path.join(d, 'res'))
                and os.listdir(os.path.join(d, 'res'))]
    fix_res(res_dirs)
    args = ['-f', '-m', '--auto-add-overlay', '--no-version-vectors',
            '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
            '-S', os.path.join(base, 'src', 'main', 'res')]
    for r in res_dirs:
        args += ['-S', r]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        args += ['-A', assets]
    args += ['-I', FRAMEWORK, '-I', ext, '-J', gen, '--output-text-symbols', res_out,
             '-F', os.path.join(res_out, 'resources.ap_')]
    aapt(args)


def parse_rtxt(path):
    d = collections.OrderedDict()
    with open(path) as f:
        for line in f:
            p = line.strip().split(' ', 3)
            if len(p) == 4:
                d[(p[1], p[2])] = (p[0], p[3])
    return d


def library_r(libs):
    app = parse_rtxt(os.path.join(res_out, 'R.txt'))
    held = set()
    for src in sources:
        for f in glob.glob(os.path.join(src, '**', 'R.java'), recursive=True):
            held.add(os.path.relpath(os.path.dirname(f), src).replace(os.sep, '.'))
    for d in libs:
        rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
        if pkg in held or pkg == APP_PACKAGE:
            continue
        by_type = collections.OrderedDict()
        for (typ, name), (kind, val) in parse_rtxt(rtxt).items():
            kind, val = app.get((typ, name), (kind, '{ }' if kind == 'int[]' else '0'))
            by_type.setdefault(typ, []).append((kind, name, val))
        out = os.path.join(gen, *pkg.split('.'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % pkg)
            for typ, fields in by_type.items():
                f.write('  public static final class %s {\n' % typ)
                for kind, name, val in fields:
                    f.write('    public static final %s %s = %s;\n' % (kind, name, val))
                f.write('  }\n')
            f.write('}\n')


def build_classes():
    out = os.path.join(gen, *APP_PACKAGE.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'BuildConfig.java'), 'w') as f:
        f.write('package %s;\n\npublic final class BuildConfig {\n'
                '  public static final boolean DEBUG = false;\n'
                '  public static final boolean DEBUG_MODE = false;\n'
                '  public static final String LIBRARY_PACKAGE_NAME = "%s";\n'
                '  public static final String BUILD_TYPE = "release";\n}\n' % (APP_PACKAGE, APP_PACKAGE))
    # data binding: one id per variable that the layouts' bindings declare
    variables = set()
    for src in sources:
        for f in glob.glob(os.path.join(src, '**', '*.java'), recursive=True):
            variables.update(re.findall(r'\bBR\.(\w+)', open(f, encoding='utf-8').read()))
    with open(os.path.join(out, 'BR.java'), 'w') as f:
        f.write('package %s;\n\npublic class BR {\n  public static final int _all = 0;\n' % APP_PACKAGE)
        for i, v in enumerate(sorted(variables), 1):
            f.write('  public static final int %s = %d;\n' % (v, i))
        f.write('}\n')
    db = os.path.join(gen, 'androidx', 'databinding')
    os.makedirs(db, exist_ok=True)
    with open(os.path.join(db, 'DataBindingComponent.java'), 'w') as f:
        f.write('package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n')
    # the mapper that DataBindingUtil loads: layout -> the *BindingImpl that binds it
    impls = []
    for src in sources:
        for f in sorted(glob.glob(os.path.join(src, '**', 'databinding', '*BindingImpl.java'), recursive=True)):
            parent = f[:-len('Impl.java')] + '.java'
            if os.path.isfile(parent) and os.path.relpath(f, src) not in excluded:
                m = re.search(r'R\.layout\.(\w+)', open(parent, encoding='utf-8').read())
                if m:
                    impls.append((m.group(1), os.path.basename(f)[:-5]))
    with open(os.path.join(db, 'DataBinderMapperImpl.java'), 'w') as f:
        f.write('package androidx.databinding;\n\nimport android.view.View;\nimport %s.R;\n\n'
                'public class DataBinderMapperImpl extends DataBinderMapper {\n'
                '  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {\n'
                % APP_PACKAGE)
        for layout, impl in impls:
            f.write('    if (layoutId == R.layout.%s) return new %s.databinding.%s(component, view);\n'
                    % (layout, APP_PACKAGE, impl))
        f.write('    return null;\n  }\n\n  @Override\n'
                '  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {\n'
                '    return null;\n  }\n\n  @Override\n  public int getLayoutId(String tag) {\n')
        for layout, impl in impls:
            f.write('    if ("layout/%s_0".equals(tag)) return R.layout.%s;\n' % (layout, layout))
        f.write('    return 0;\n  }\n\n  @Override\n  public String convertBrIdToString(int id) {\n')
        for i, v in enumerate(sorted(variables), 1):
            f.write('    if (id == %d) return "%s";\n' % (i, v))
        f.write('    return id == 0 ? "_all" : null;\n  }\n}\n')


def stage():
    shutil.rmtree(staged, ignore_errors=True)
    for src in sources + [gen]:
        if not os.path.isdir(src):
            continue
        for root, _, files in os.walk(src):
            for n in files:
                f = os.path.join(root, n)
                rel = os.path.relpath(f, src)
                if rel in excluded:
                    continue
                dst = os.path.join(staged, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(f, dst)


libs = unpack_aars()
link(libs)
library_r(libs)
build_classes()
stage()
print('prepare: %d AARs linked, %d sources left out' % (len(libs), len(excluded)))
