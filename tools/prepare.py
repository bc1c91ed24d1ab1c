#!/usr/bin/env python3
"""Prepares the build (README.md): installs the aar build extension, puts each AAR's classes beside it
as a jar in the local Maven repository, and unpacks the AARs' resources for aapt (tools/aapt.sh).
Run from the project's root before `mvn test`, and again whenever the dependencies change."""
import glob, io, os, re, shutil, subprocess, sys, tempfile, zipfile

root = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
out = os.path.join(root, ".build")
os.makedirs(out, exist_ok=True)

def mvn(*args, cwd=root):
    r = subprocess.run(["mvn", "-B", "-q", *args], cwd=cwd, capture_output=True, text=True)
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    return r.stdout

# 1. the build extension (installed from outside the project: the pom needs it to load)
ext = os.path.join(out, "aar-handler.jar")
with zipfile.ZipFile(ext, "w") as z:
    z.write(os.path.join(root, "tools/aar-handler/META-INF/plexus/components.xml"), "META-INF/plexus/components.xml")
tmp = tempfile.mkdtemp()
mvn("install:install-file", "-Dfile=" + ext, "-DgroupId=com.eldavo.build", "-DartifactId=aar-handler",
    "-Dversion=1.0", "-Dpackaging=jar", cwd=tmp)
repo = re.sub(r"\x1b\[[0-9;]*m", "", mvn("help:evaluate", "-Dexpression=settings.localRepository", "-DforceStdout", cwd=tmp)).strip()

# 2. the dependency graph, collected
tree = os.path.join(out, "tree.txt")
mvn("org.apache.maven.plugins:maven-dependency-plugin:3.6.1:tree", "-DoutputFile=" + tree)
nodes = set()
for line in open(tree):
    m = re.search(r"([\w.\-]+):([\w.\-]+):(\w+):([\w.\-]+)(:\w+)?\s*$", line.strip())
    if m:
        nodes.add((m.group(1), m.group(2), m.group(4)))

def base(g, a, v):
    return os.path.join(repo, *g.split("."), a, v, f"{a}-{v}")

aars = sorted(n for n in nodes if os.path.exists(base(*n) + ".pom")
              and "<packaging>aar</packaging>" in open(base(*n) + ".pom", errors="replace").read())

# 3. fetch the .aar files (a throwaway pom, without the extension)
deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type>"
               "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
               for g, a, v in aars)
with open(os.path.join(tmp, "pom.xml"), "w") as f:
    f.write("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>fetch-aars</artifactId>"
            f"<version>1</version><dependencies>{deps}</dependencies></project>")
mvn("org.apache.maven.plugins:maven-dependency-plugin:3.6.1:resolve", cwd=tmp)

# 4. classes.jar (+ libs/*.jar) as <artifact>-<version>.jar; resources unpacked for aapt
resdir = os.path.join(out, "aars")
shutil.rmtree(resdir, ignore_errors=True)
listed = []
for g, a, v in aars:
    aar = zipfile.ZipFile(base(g, a, v) + ".aar")
    names = aar.namelist()
    jars = [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
    seen = set()
    tmpjar = f"{base(g, a, v)}.jar.{os.getpid()}"
    with zipfile.ZipFile(tmpjar, "w", zipfile.ZIP_DEFLATED) as dst:
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(aar.read(j))) as src:
                for e in src.infolist():
                    if e.filename not in seen and not e.is_dir():
                        seen.add(e.filename)
                        dst.writestr(e, src.read(e.filename))
    os.replace(tmpjar, base(g, a, v) + ".jar")  # atomic: a build reading the jar never sees half of it
    has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
    rtxt = "R.txt" in names and aar.read("R.txt").strip()
    if not (has_res or rtxt):
        continue
    pkg = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
    d = os.path.join(resdir, f"{a}-{v}")
    os.makedirs(os.path.join(d, "res"), exist_ok=True)
    for n in names:
        if n.startswith("res/") and not n.endswith("/"):
            aar.extract(n, d)
    for x in glob.glob(os.path.join(d, "res/values*/*.xml")):
        s = open(x, encoding="utf-8").read()
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        if "android:lStar" in t:
            # aapt's framework-res (Android 10) lacks android:lStar: a local attribute takes its place
            t = t.replace("android:lStar", "android_lStar")
            t = re.sub(r"(<resources[^>]*>)", r'\1<attr name="android_lStar" format="float"/>', t, count=1)
        if t != s:
            open(x, "w", encoding="utf-8").write(t)
    listed.append(f"{d}/res {pkg}")
with open(os.path.join(out, "aars.txt"), "w") as f:
    f.write("\n".join(listed) + "\n")
print(f"prepared {len(aars)} AARs, {len(listed)} with resources")
