/*
 * Decodes MPEG-4 video frames taken from the shared frame queue on its own thread and renders them
 * to a Surface through MediaCodec, pacing each frame against its stream timestamp. The constructor
 * marks the thread running, run() loops until stopRunning() clears the volatile flag, and then the
 * decoder is stopped and released and every thread waiting on monitor.renderLock is woken. The
 * monitor's fields are shared state: currentFrame is the frame in hand, and keepCurrentFrame makes
 * the next pass retry that frame instead of polling a new one. FPS counters, the decode count and
 * the output size are also written back to the monitor. When playback falls more than two seconds
 * behind, non-I frames are dropped until an I-frame is queued.
 */
package com.tutk.IOTC;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.tutk.Logger.Glog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Timer;

final class RenderThread extends Thread {
    final MediaCodecMonitor_MPEG4 monitor;
    /**
     * Initial size given to the decoder format only; the real output size arrives later through
     * INFO_OUTPUT_FORMAT_CHANGED.
     */
    private int VIDEO_WIDTH = 640;
    private int VIDEO_HEIGHT = 360;
    /**
     * The anchor pair that maps stream time to wall-clock time; zero in either field means not yet
     * set, and the first queued frame sets both.
     */
    long baseTimestamp = 0;
    long baseSystemTime = 0;
    long delayMs = 0;
    long lastTickTime = 0;
    long elapsedMs = 0;
    long lastFrameTimestamp = 0;
    private Surface surface;
    MediaCodec decoder;
    /**
     * How far playback trails the schedule (the negated delay); above 2000 it triggers frame
     * dropping, and each dropped frame's interval is subtracted from it.
     */
    long lagMs = 0;
    volatile boolean running = false;
    /**
     * Consecutive failed input attempts; reset by a successful queue or after the unavailable
     * listener fires.
     */
    int unavailableCount = 0;

    public RenderThread(MediaCodecMonitor_MPEG4 mon, Surface paramSurface) {
        monitor = mon;
        surface = paramSurface;
        running = true;
    }

    public final void stopRunning() {
        running = false;
    }

    @Override
    public final void run() {

        try {
            ByteBuffer headerBuffer = null;
            if (monitor.videoHeader != null) {
                try {
                    headerBuffer = MediaCodecMonitor_MPEG4.parseHeader(monitor.videoHeader);
                } catch (IOException e) {
                    Log.i("IOTCamera", "IOException");
                }
            }
            Log.i("IOTCamera", "create Video Format");
            MediaFormat format = MediaFormat.createVideoFormat("video/mp4v-es", VIDEO_WIDTH, VIDEO_HEIGHT);
            decoder = MediaCodec.createDecoderByType("video/mp4v-es");
            decoder.configure(format, surface, null, 0);
            decoder.start();
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            boolean isTooslow = false;

            while (running) {

                // The listener fires on the 21st consecutive failure; the counter is then reset,
                // so it fires again only after another 21.
                if (unavailableCount > 20 && monitor.unavailableListener != null) {
                    monitor.unavailableListener.Unavailable();
                    unavailableCount = 0;
                }

                int count = MediaCodecMonitor_MPEG4.VideoFrameQueue.getCount();
                if (count > 0) {

                    // When the previous pass could not get an input buffer, the same frame is kept
                    // and retried rather than lost.
                    if (!monitor.keepCurrentFrame) {
                        monitor.currentFrame = MediaCodecMonitor_MPEG4.VideoFrameQueue
                                .pollFrame();
                    }

                    if (monitor.currentFrame == null) {
                        continue;
                    }
                    // Example: lagMs 2500 and a P frame 33 ms after the last one leaves lag at
                    // 2467, so dropping continues. Once lag is 2000 or less, this case no longer
                    // applies, but isTooslow keeps the next case dropping.
                    if ((monitor.currentFrame != null)
                            && (!monitor.currentFrame.isIFrame())
                            && (lagMs > 2000)) {
                        isTooslow = true;
                        long skippedMs = monitor.currentFrame
                                .getTimeStamp()
                                - lastFrameTimestamp;
                        Glog.I(
                                "IOTCamera",
                                "case 1. low decode performance, drop "
                                        + (monitor.currentFrame.isIFrame() ? "I"
                                        : "P")
                                        + " frame, skip time: "
                                        + (monitor.currentFrame
                                        .getTimeStamp() - lastFrameTimestamp)
                                        + ", total skip: "
                                        + skippedMs);
                        lastFrameTimestamp = monitor.currentFrame
                                .getTimeStamp();
                        lagMs -= skippedMs;
                        continue;
                    } else if ((monitor.currentFrame != null)
                            && (!monitor.currentFrame.isIFrame())
                            && (isTooslow)) {
                        long skippedMs = monitor.currentFrame
                                .getTimeStamp()
                                - lastFrameTimestamp;
                        Glog.I(
                                "IOTCamera",
                                "case 2. low decode performance, drop "
                                        + (monitor.currentFrame.isIFrame() ? "I"
                                        : "P")
                                        + " frame, skip time: "
                                        + (monitor.currentFrame
                                        .getTimeStamp() - lastFrameTimestamp)
                                        + ", total skip: "
                                        + skippedMs);
                        lastFrameTimestamp = monitor.currentFrame
                                .getTimeStamp();
                        lagMs -= skippedMs;
                        continue;
                    }

                    try {
                        if (monitor.videoHeader == null && monitor.currentFrame != null) {
                            // A zero timeout means this never blocks. A negative index means no
                            // free buffer; the frame is kept and retried on a later pass.
                            int inputBufferIndex = decoder.dequeueInputBuffer(0L);
                            if (inputBufferIndex >= 0) {
                                unavailableCount = 0;
                                isTooslow = false;
                                monitor.keepCurrentFrame = false;
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                ((Buffer) inputBuffer).clear();
                                inputBuffer.put(monitor.currentFrame.frmData);

                                // The presentation time is always 0; pacing is done by sleeping on
                                // this thread, not by the codec.
                                decoder.queueInputBuffer(inputBufferIndex, 0,
                                        monitor.currentFrame.frmData.length, 0L, 0);

                                // Skipped for the very first frame, since no anchor exists yet;
                                // the block after this one sets it.
                                if ((monitor.currentFrame != null)
                                        && (baseTimestamp != 0L)
                                        && (baseSystemTime != 0L)) {

                                    long currentSystemTime = System.currentTimeMillis();

                                    elapsedMs = (currentSystemTime - lastTickTime);

                                    // Due time minus now. Example: base ts 10000 at base time
                                    // 500000, frame ts 10100 and now 500060 gives 40, so the
                                    // thread sleeps 40 ms. If now is 502600 instead, delay is
                                    // -2500 and lagMs 2500.
                                    delayMs = (baseSystemTime
                                            + (monitor.currentFrame
                                            .getTimeStamp() - baseTimestamp) - currentSystemTime);

                                    lagMs = (-1 * delayMs);

                                    boolean needSleep = delayMs >= 0L;
                                    if (needSleep) {

                                        // A gap over one second since the previous frame
                                        // re-anchors the clock on this frame. A delay over a
                                        // second then becomes a normal 33 ms step.
                                        if (monitor.currentFrame
                                                .getTimeStamp()
                                                - lastFrameTimestamp > 1000L) {

                                            baseTimestamp = monitor.currentFrame
                                                    .getTimeStamp();
                                            baseSystemTime = currentSystemTime;
                                            Log.i("IOTCamera",
                                                    "RESET base timestamp");

                                            if (delayMs > 1000L) {
                                                delayMs = 33L;
                                            }
                                        }
                                        // No single sleep exceeds one second, so stopRunning()
                                        // takes effect within about that long.
                                        if (delayMs > 1000L) {
                                            delayMs = 1000L;
                                        }

                                        try {
                                            Thread.sleep(delayMs);
                                        } catch (Exception ex) {
                                        }
                                    }

                                    lastFrameTimestamp = monitor.currentFrame
                                            .getTimeStamp();
                                }

                                if ((baseTimestamp == 0L)
                                        || (baseSystemTime == 0L)) {

                                    baseTimestamp = monitor.currentFrame
                                            .getTimeStamp();
                                    baseSystemTime = System
                                            .currentTimeMillis();
                                    lastFrameTimestamp = baseTimestamp;
                                }
                            } else {
                                Glog.I("IOTCamera", "input buffer not available " + unavailableCount);
                                monitor.keepCurrentFrame = true;
                                unavailableCount++;
                            }
                        } else if (monitor.videoHeader != null) {
                            int inputBufferIndex = -1;
                            if ((headerBuffer != null)
                                    && (MediaCodecMonitor_MPEG4.VideoFrameQueue
                                    .getCount() > 0)) {
                                inputBufferIndex = decoder.dequeueInputBuffer(0L);
                            }
                            if (inputBufferIndex >= 0) {
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                ((Buffer) inputBuffer).clear();
                                inputBuffer.put(monitor.currentFrame.frmData);
                                decoder.queueInputBuffer(inputBufferIndex, 0,
                                        monitor.currentFrame.frmData.length, 0L, 0);

                            }
                        }
                    } catch (Exception e) {
                        Glog.I("IOTCamera", "dequeueInputBuffer err");
                        monitor.keepCurrentFrame = true;
                        unavailableCount++;
                    }
                }

                // Output is drained once per pass, whether or not input was queued, so decoded
                // frames keep flowing while input stalls.
                try {
                    int outputBufferIndex = 0;

                    if ((outputBufferIndex = decoder.dequeueOutputBuffer(
                            bufferInfo, 0L)) >= 0) {
                        long currentSystemTime = System
                                .currentTimeMillis();
                        // Every second or more, keepFPS takes the number of frames rendered in the
                        // last window and drawFPS restarts from zero.
                        if (currentSystemTime - monitor.lastFpsTime >= 1000L) {
                            monitor.lastFpsTime = currentSystemTime;
                            MediaCodecMonitor_MPEG4.keepFPS = MediaCodecMonitor_MPEG4.drawFPS;
                            MediaCodecMonitor_MPEG4.drawFPS = 0;
                        }

                        // Passing true renders this buffer to the Surface given at configure().
                        decoder.releaseOutputBuffer(outputBufferIndex, true);
                        MediaCodecMonitor_MPEG4.drawFPS += 1;

                        monitor.decodeCount++;
                        MediaCodecMonitor_MPEG4.mDecodeCount_temp = monitor.decodeCount;

                        // Each rendered frame while the request flag is set begins the count and
                        // schedules CountBackwardTask five seconds later.
                        if (monitor.countBackwardRequested) {
                            Glog.I("videoCanvas", "5 sec count backward begin.");
                            MediaCodecMonitor_MPEG4.beginCountBackward(monitor);

                            new Timer().schedule(new CountBackwardTask(
                                    this), 1000 * 5);
                        }
                    } else {
                        if ((outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)) {
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.i("IOTCamera", "decoder output buffers changed");
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = decoder.getOutputFormat();
                            // getInteger throws when a key is absent; the enclosing catch swallows
                            // it and the loop goes on.
                            monitor.outputStride = newFormat.getInteger("stride");
                            monitor.outputHeight = newFormat.getInteger("height");
                            Log.i("IOTCamera", "decoder output format changed: w:"
                                    + monitor.outputStride + ",h:" + monitor.outputHeight
                                    + "  =>" + newFormat);

                        } else if (outputBufferIndex < 0) {
                            Log.e("IOTCamera", "unexpected result from decoder.dequeueOutputBuffer: "
                                    + outputBufferIndex);
                        }
                    }
                } catch (Exception l) {
                }

            }

            // Normal shutdown path after the loop ends; the finally block below also runs and
            // notifies renderLock a second time.
            decoder.stop();
            decoder.release();
            decoder = null;
            synchronized (monitor.renderLock) {
                monitor.renderLock.notifyAll();
            }
            System.out.println("===ThreadRender exit===");
        } catch (IOException e) {
            // An IOException from createDecoderByType leaves run() unchecked through this helper.
            throw sneakyThrow(e);
        } finally {
            // Reached with a live decoder only when an exception escaped before the normal
            // release, for example from configure() or start().
            if (decoder != null) {
                try {
                    decoder.release();
                } catch (Exception ignored) {
                }
                decoder = null;
            }
            synchronized (monitor.renderLock) {
                monitor.renderLock.notifyAll();
            }
        }
    }

    // Lets the checked exception leave run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
