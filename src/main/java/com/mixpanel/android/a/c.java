/*
 * Blurs a bitmap in place with a stack blur of the given radius, weighting neighbours by a
 * triangle that peaks at the centre. A horizontal pass reads each row of pixels and stores the
 * blurred red, green and blue into three channel arrays; a vertical pass then reads those arrays
 * column by column and writes results back into the pixel array, which is copied into the bitmap.
 * Both passes share one ring buffer of div samples and one offsets array, and keep running sums,
 * so each output pixel costs the same work whatever the radius. Alpha is dropped and every output
 * pixel is opaque.
 */
package com.mixpanel.android.a;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class c {
    // Stack blur in place: a horizontal pass into per-channel buffers, then a vertical pass back into the pixels.
    public static void a(Bitmap bitmap, int radius) {
        // A radius below 1 leaves the bitmap unchanged.
        if (radius >= 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int size = width * height;
            int div = radius + radius + 1;
            int[] red = new int[size];
            int[] green = new int[size];
            int[] blue = new int[size];
            // Caches the clamped index of the incoming sample: filled per column during the first
            // row, then per row during the first column, so it is sized for the longer side.
            int[] offsets = new int[Math.max(width, height)];
            // Weights rise from 1 to radius+1 and fall back, so they sum to (radius+1) squared;
            // with radius 1, div is 3, half is 2 and the weights 1, 2, 1 sum to divSum 4.
            int half = div + 1 >> 1;
            int divSum = half * half;
            // divTable[sum] equals sum / divSum, so each weighted mean is a lookup; the largest
            // sum is 255 * divSum, which the divSum * 256 entries cover (radius 1: 1024 entries,
            // sum 1020 maps to 255).
            int[] divTable = new int[divSum * 256];
            for (int i = 0; i < divSum * 256; i++) {
                divTable[i] = i / divSum;
            }
            int index = 0;
            int[] stackDims = {div, 3};
            // Ring buffer of div samples, each holding red, green and blue.
            int[][] stack = (int[][]) Array.newInstance(int.class, stackDims);
            int radiusPlusOne = radius + 1;
            int rowStart = 0;
            for (int y = 0; y < height; y++) {
                int blueInSum = 0;
                int redInSum = 0;
                int blueOutSum = 0;
                int greenOutSum = 0;
                int redOutSum = 0;
                int blueSum = 0;
                int greenSum = 0;
                int redSum = 0;
                int greenInSum = 0;
                // Primes the window for x = 0: positions left of the row clamp to its first pixel,
                // and index equals rowStart here. The out sums hold the left half including the
                // centre, the in sums the right half.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
                    int[] entry = stack[i + radius];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += weight * entry[2];
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    red[index] = divTable[redSum];
                    green[index] = divTable[greenSum];
                    blue[index] = divTable[blueSum];
                    // Slides the window one pixel right: the left half leaves the total, the
                    // oldest sample (radius slots behind the pointer) leaves the out sum, and its
                    // slot is overwritten with the pixel radius+1 to the right, clamped at the row
                    // end.
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - entry[0];
                    int nextGreenOut = greenOutSum - entry[1];
                    int nextBlueOut = blueOutSum - entry[2];
                    if (y == 0) {
                        offsets[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[offsets[x] + rowStart];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    int nextRedIn = redInSum + entry[0];
                    int nextGreenIn = greenInSum + entry[1];
                    int nextBlueIn = blueInSum + entry[2];
                    // The total gains the grown right half; the centre then moves forward, and its
                    // sample passes from the in sums to the out sums.
                    redSum = nextRedSum + nextRedIn;
                    greenSum = nextGreenSum + nextGreenIn;
                    blueSum = nextBlueSum + nextBlueIn;
                    stackPointer++;
                    stackPointer %= div;
                    int[] current = stack[stackPointer % div];
                    redOutSum = nextRedOut + current[0];
                    greenOutSum = nextGreenOut + current[1];
                    blueOutSum = nextBlueOut + current[2];
                    redInSum = nextRedIn - current[0];
                    greenInSum = nextGreenIn - current[1];
                    blueInSum = nextBlueIn - current[2];
                    index++;
                }
                rowStart += width;
            }
            for (int x = 0; x < width; x++) {
                int blueInSum = 0;
                // Starts radius rows above the top; Math.max below clamps those rows to row 0.
                int yOffset = -radius * width;
                int redInSum = 0;
                int blueOutSum = 0;
                int greenOutSum = 0;
                int redOutSum = 0;
                int blueSum = 0;
                int greenSum = 0;
                int redSum = 0;
                int greenInSum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int offset = Math.max(0, yOffset) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = red[offset];
                    entry[1] = green[offset];
                    entry[2] = blue[offset];
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum = red[offset] * weight + redSum;
                    greenSum = green[offset] * weight + greenSum;
                    blueSum = blue[offset] * weight + blueSum;
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                    if (i < maxY) {
                        yOffset += width;
                    }
                }
                int position = x;
                int stackPointer = radius;
                for (int y = 0; y < height; y++) {
                    // Forces alpha to 0xff and packs the three averaged channels back into one
                    // pixel.
                    pixels[position] = 0xff000000 | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    int nextRedSum = redSum - redOutSum;
                    int nextGreenSum = greenSum - greenOutSum;
                    int nextBlueSum = blueSum - blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    int nextRedOut = redOutSum - entry[0];
                    int nextGreenOut = greenOutSum - entry[1];
                    int nextBlueOut = blueOutSum - entry[2];
                    if (x == 0) {
                        // Start of the incoming row, radius+1 below y and clamped to the last row,
                        // already multiplied by width.
                        offsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }
                    int offset = offsets[y] + x;
                    entry[0] = red[offset];
                    entry[1] = green[offset];
                    entry[2] = blue[offset];
                    int nextRedIn = redInSum + entry[0];
                    int nextGreenIn = greenInSum + entry[1];
                    int nextBlueIn = blueInSum + entry[2];
                    redSum = nextRedSum + nextRedIn;
                    greenSum = nextGreenSum + nextGreenIn;
                    blueSum = nextBlueSum + nextBlueIn;
                    stackPointer++;
                    stackPointer %= div;
                    int[] current = stack[stackPointer];
                    redOutSum = nextRedOut + current[0];
                    greenOutSum = nextGreenOut + current[1];
                    blueOutSum = nextBlueOut + current[2];
                    redInSum = nextRedIn - current[0];
                    greenInSum = nextGreenIn - current[1];
                    blueInSum = nextBlueIn - current[2];
                    // Moves down one row within the same column.
                    position += width;
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }
}
