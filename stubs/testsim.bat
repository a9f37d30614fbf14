@echo off
rem Stand-in for Pathfinder's command-line simulator: it does not simulate.
echo testsim stand-in: %1 was not simulated; Pathfinder's simulator writes its _summary.txt.
