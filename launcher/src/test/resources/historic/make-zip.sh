#!/usr/bin/env bash
# Remakes historic-7200000010.zip, the old EasyFile data file that HistoricDataTest imports, in the
# form 021's handlers read: key (the 8-byte DES key of the databases), LI (one line per login:
# username and password, each DESede/ECB-encrypted with easyfile.hexKey and Base64-encoded),
# EasyFile.dbz and 7200000010.dbz (SQLite databases, DES/CBC-encrypted with key and the handlers'
# fixed IV). Needs sqlite3, openssl (with its legacy provider for DES) and zip.
set -euo pipefail
cd "$(dirname "$0")"
HEX_KEY=0123456789ABCDEFFEDCBA98765432100011223344556677   # easyfile.hexKey in launcher/pom.xml
DB_KEY=HistKey1
IV=8e12399c07726f5a
work=$(mktemp -d)
printf '%s' "$DB_KEY" > "$work/key"
for name in EasyFile 7200000010; do
    sqlite3 "$work/$name.db" < "$name.sql"
    openssl enc -des-cbc -provider legacy -provider default -K "$(printf '%s' "$DB_KEY" | xxd -p)" -iv "$IV" \
        -in "$work/$name.db" -out "$work/$name.dbz"
done
encrypt() { printf '%s' "$1" | openssl enc -des-ede3 -K "$HEX_KEY" -nosalt | base64 -w0; }
echo "$(encrypt historic) $(encrypt Historic@2024) the-old-one" > "$work/LI"
rm -f historic-7200000010.zip
(cd "$work" && zip -q -X "$OLDPWD/historic-7200000010.zip" key LI EasyFile.dbz 7200000010.dbz)
rm -rf "$work"
