#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): puts every AAR's classes on the class path,
links the app's and the AARs' resources with Debian's aapt v1 (R for the app and each library
package) into a resource apk, and writes the test config that Robolectric reads.

usage: android_res.py BASEDIR TARGETDIR GENERATED_SOURCES_DIR
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target, gen = sys.argv[1:4]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
classes = os.path.join(target, "classes")
aar_dir = os.path.join(target, "aar")
os.makedirs(classes, exist_ok=True)


def unpack(aar):
    """Unzips an AAR once; its classes (and libs/*.jar) go into target/classes."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        open(stamp, "w").close()
    return out


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
macros = {}


def expand(text):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)


def fix_values(text):
    """Rewrites what aapt v1 can't read in newer AAR values."""
    text = MACRO.sub("", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
    return text


def copy_res(src, dst):
    """Copies a res folder, leaving out -v30 and newer qualifiers, with aapt v1 fixes."""
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            text = expand(open(s, encoding="utf-8").read())
            if d.startswith("values"):
                text = fix_values(text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            open(t, "w", encoding="utf-8").write(text)


packages, res_dirs = [], []
aars = [unpack(a) for a in sorted(glob.glob(os.path.join(target, "aars", "*.aar")))]
for values in glob.glob(os.path.join(aar_dir, "*", "res", "values*", "*.xml")):
    macros.update(MACRO.findall(open(values, encoding="utf-8").read()))
for out in aars:
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
        fixed = os.path.join(out, "res-aapt1")
        if not os.path.isdir(fixed):
            copy_res(os.path.join(out, "res"), fixed)
        res_dirs.append(fixed)

# core's ColorStateListItem reads android_lStar, which API 29's framework lacks: an app attr.
attrs = os.path.join(target, "extra-res", "values")
os.makedirs(attrs, exist_ok=True)
open(os.path.join(attrs, "attrs.xml"), "w").write(
    '<resources><attr name="android_lStar" format="float"/></resources>\n')

app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.apk")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-I", FRAMEWORK, "-M", manifest, "-J", gen, "-F", apk, "-S", app_res,
       "-S", os.path.join(target, "extra-res")]
for r in res_dirs:
    cmd += ["-S", r]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
extra = sorted(set(p for p in packages if p != "com.evrorio.searchEVO"))
cmd += ["--extra-packages", ":".join(extra)]
subprocess.run(cmd, check=True)

config = os.path.join(classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_merged_resources=%s\n" % app_res)
    f.write("android_merged_assets=%s\n" % (assets if os.path.isdir(assets) else ""))
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_custom_package=com.evrorio.searchEVO\n")
