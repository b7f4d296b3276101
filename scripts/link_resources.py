#!/usr/bin/env python3
"""Builds the library's resource package from R.java.

Writes the scalable dimensions (values/ and values-swXdp/dimens.xml) and
aapt2's stable-ids file from the names and ids in R.java, then compiles them
with the layouts of src/main/res and links everything with aapt2 into
target/resources.apk, each resource at the id that R.java gives it.
Usage: python3 scripts/link_resources.py PROJECT_DIR"""
import os
import re
import subprocess
import sys

PACKAGE = "com.intuit.sdp"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
BASE_WIDTH = 300
WIDTHS = range(330, 901, 30)


def read_ids(r_java):
    """Returns (type, name, id) for each field of R.java's inner classes."""
    entries, type_name = [], None
    with open(r_java, encoding="utf-8") as source:
        for line in source:
            inner = re.search(r"static final class (\w+)", line)
            if inner:
                type_name = inner.group(1)
            field = re.search(r"static final int (\w+)\s*=\s*(\d+);", line)
            if field:
                entries.append((type_name, field.group(1), int(field.group(2))))
    return entries


def scaled(name, width):
    """The value of dimension _Nsdp or _minusNsdp at smallest width `width`."""
    minus, n = re.fullmatch(r"_(minus)?(\d+)sdp", name).groups()
    tenths = int(n) * width * 10 // BASE_WIDTH
    value = str(tenths // 10) + ("" if tenths % 10 == 0 else ".%d" % (tenths % 10))
    return ("-" if minus else "") + value + "dp"


def write_dimens(res_dir, names):
    for width in [BASE_WIDTH] + list(WIDTHS):
        folder = "values" if width == BASE_WIDTH else "values-sw%ddp" % width
        os.makedirs(os.path.join(res_dir, folder), exist_ok=True)
        with open(os.path.join(res_dir, folder, "dimens.xml"), "w", encoding="utf-8") as out:
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
            for name in names:
                out.write("    <dimen name=\"%s\">%s</dimen>\n" % (name, scaled(name, width)))
            out.write("</resources>\n")


def main(project):
    target = os.path.join(project, "target")
    entries = read_ids(os.path.join(project, "src/main/java/com/intuit/sdp/R.java"))
    stable_ids = os.path.join(target, "stable-ids.txt")
    os.makedirs(target, exist_ok=True)
    with open(stable_ids, "w", encoding="utf-8") as out:
        for type_name, name, value in entries:
            out.write("%s:%s/%s = 0x%08x\n" % (PACKAGE, type_name, name, value))
    generated = os.path.join(target, "generated-res")
    write_dimens(generated, [name for type_name, name, _ in entries if type_name == "dimen"])
    compiled = []
    for res_dir, flat in ((generated, "dimens.zip"), (os.path.join(project, "src/main/res"), "layouts.zip")):
        compiled.append(os.path.join(target, flat))
        subprocess.run(["aapt2", "compile", "--dir", res_dir, "-o", compiled[-1]], check=True)
    subprocess.run(["aapt2", "link", "-I", FRAMEWORK,
                    "--manifest", os.path.join(project, "src/main/AndroidManifest.xml"),
                    "--stable-ids", stable_ids,
                    "-o", os.path.join(target, "resources.apk")] + compiled, check=True)


if __name__ == "__main__":
    main(sys.argv[1] if len(sys.argv) > 1 else ".")
