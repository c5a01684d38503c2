#!/usr/bin/env bash
# Runs Maven 3.9.9, which Tycho 4 needs. The first run fetches it as a Maven artifact with the
# machine's own Maven and unpacks it under ~/.m2.
set -e
home="$HOME/.m2/apache-maven-3.9.9"
if [ ! -x "$home/bin/mvn" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.9:zip:bin -DoutputDirectory="$tmp")
  unzip -q "$tmp/apache-maven-3.9.9-bin.zip" -d "$HOME/.m2"
  rm -rf "$tmp"
fi
exec "$home/bin/mvn" "$@"
