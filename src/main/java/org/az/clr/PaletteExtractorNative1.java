/*
 * Reduces an ARGB pixel array to a small palette by k-means style clustering in HSV space through
 * the supplied ColorModel. extract seeds one center per equal slice of the image, then alternates
 * assignColorsToSeeds (each pixel goes to its nearest seed) with moveSeeds (each cluster's mean
 * becomes a new seed) for four rounds. A final assignment is reduced by bestColor instead of by
 * the mean. Seeds are RgbColor keys of a MapOfLists, and only seeds that receive pixels survive,
 * so the result can hold fewer colors than requested.
 */
package org.az.clr;

import org.az.clr.ColorTools.HsvColor;
import org.az.clr.ColorTools.RgbColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.az.clr.ColorTools.bestColor;
import static org.az.clr.ColorTools.meanColor;
import static org.az.clr.ColorTools.toRGBColor;

public class PaletteExtractorNative1 {
    /**
     * Fallback seed values; makeSeeds copies from here, so palette sizes above these 15 entries
     * are out of range.
     */
    static final RgbColor[] defaultSeeds = {
            toRGBColor(0xff0000),
            toRGBColor(0x00ff00),
            toRGBColor(0x0000ff),
            toRGBColor(0x00ffff),
            toRGBColor(0xffff00),
            toRGBColor(0xff00ff),
            toRGBColor(0x666666),
            toRGBColor(0x660000),
            toRGBColor(0x006600),
            toRGBColor(0x000066),
            toRGBColor(0x006666),
            toRGBColor(0x666600),
            toRGBColor(0x660066),
            toRGBColor(0x000000),
            toRGBColor(0xffffff)
    };
    private final ColorModel cm;

    public PaletteExtractorNative1(final ColorModel cm) {
        this.cm = cm;
    }

    public RgbColor[] extract(int[] argbImage, int paletteSize) {
        RgbColor[] seeds = makeSeeds(paletteSize);
        List<Integer> colors = new ArrayList<Integer>(argbImage.length);
        for (int i : argbImage) colors.add(i);
        // Integer slice length; with 10 pixels and paletteSize 3 it is 3, so pixel 9 is left out
        // of the initial means but still clustered later.
        int len = argbImage.length / paletteSize;
        // initial seeds: mean color of each equal slice of the image
        for (int index = 0; index < paletteSize; index++) {
            List<Integer> subList = colors.subList(index * len, (index + 1) * len);
            seeds[index] = meanColor(subList);
        }
        MapOfLists<RgbColor, Integer> clusters;
        int roundCount = 4;
        for (int i = 0; i < roundCount; i++) {
            clusters = this.assignColorsToSeeds(seeds, colors);
            seeds = moveSeeds(clusters);
        }

        clusters = assignColorsToSeeds(seeds, colors);
        return moveSeedsToBest(clusters);

    }


    /**
     * Builds one seed per non-empty cluster as the mean of its pixels, in the order
     * sortByListSize(false) returns, so the seed count can shrink between rounds.
     */
    private RgbColor[] moveSeeds(MapOfLists<RgbColor, Integer> clusters) {
        final List<Map.Entry<RgbColor, List<Integer>>> lst = clusters.sortByListSize(false);
        final RgbColor[] seeds = new RgbColor[lst.size()];
        for (int i = 0; i < seeds.length; i++) {
            seeds[i] = meanColor(lst.get(i).getValue());
        }
        return seeds;
    }

    /**
     * Same as moveSeeds, but each cluster is represented by bestColor under the color model rather
     * than by its mean.
     */
    private RgbColor[] moveSeedsToBest(MapOfLists<RgbColor, Integer> clusters) {
        final List<Map.Entry<RgbColor, List<Integer>>> lst = clusters.sortByListSize(false);
        final RgbColor[] seeds = new RgbColor[lst.size()];
        for (int i = 0; i < seeds.length; i++) {
            seeds[i] = bestColor(lst.get(i).getValue(), cm);
        }
        return seeds;
    }

    /**
     * Pixels are converted to HSV and compared with cm.distance; strict less-than keeps the
     * lowest-index seed on ties, and the result is keyed by the RGB seed.
     */
    public MapOfLists<RgbColor, Integer> assignColorsToSeeds(RgbColor[] seedsRGB, List<Integer> argbImage) {
        MapOfLists<RgbColor, Integer> clusters = new MapOfLists<>();
        HsvColor[] seedsHSV = toHSV(seedsRGB);
        for (int rgb : argbImage) {
            HsvColor hsv = cm.toHSVColor(rgb);
            final HsvColor firstSeed = seedsHSV[0];
            int seedIndex = 0;
            int minDistance = cm.distance(firstSeed, hsv);
            for (int s = 0; s < seedsHSV.length; s++) {
                HsvColor seed = seedsHSV[s];
                int distance = cm.distance(seed, hsv);
                if (distance < minDistance) {
                    seedIndex = s;
                    minDistance = distance;
                }
            }
            clusters.put(seedsRGB[seedIndex], rgb);
        }
        return clusters;
    }

    private HsvColor[] toHSV(RgbColor[] seedsRGB) {
        final HsvColor seedsHSV[] = new HsvColor[seedsRGB.length];
        for (int i = 0; i < seedsRGB.length; i++) {
            seedsHSV[i] = cm.toHSVColor(seedsRGB[i]);
        }
        return seedsHSV;
    }

    /**
     * Only the array length matters to extract, which replaces every entry with a slice mean;
     * count must not exceed defaultSeeds.length.
     */
    private RgbColor[] makeSeeds(int count) {
        final RgbColor[] seeds = new RgbColor[count];
        for (int i = 0; i < count; i++) {
            seeds[i] = defaultSeeds[i];
        }
        return seeds;
    }

}
