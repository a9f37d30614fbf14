@echo off
rem Stand-in for Pathfinder's command-line simulator (the host program is not part of this project): it does not simulate.
echo testsim stand-in: %1 was not simulated; Pathfinder's simulator writes its _summary.txt.
