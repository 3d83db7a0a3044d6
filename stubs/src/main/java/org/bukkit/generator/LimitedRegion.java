// Stand-in for Paper's org.bukkit.generator.LimitedRegion: the area a populator may change; the plug-in's changes nothing.
package org.bukkit.generator;

public class LimitedRegion {
}
