/*
 * Stand-in for the TUTK IOTC SDK's com.tutk.IOTC.MediaCodecMonitor_MPEG4 (vendor SDK, not served):
 * the state that com.tutk.IOTC.RenderThread reads and writes while it decodes MPEG-4 frames onto a
 * Surface, and the shared queue of received frames that it polls. Only the members RenderThread
 * uses, plus VideoFrameQueue.addFrame for whoever receives the frames.
 */
package com.tutk.IOTC;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class MediaCodecMonitor_MPEG4 {

    /** Told when the decoder has refused input more than 20 times in a row. */
    public interface UnavailableListener {
        void Unavailable();
    }

    /** One received video frame. */
    public static class Frame {
        public final byte[] frmData;
        private final boolean iFrame;
        private final long timeStamp;

        public Frame(byte[] frmData, boolean iFrame, long timeStamp) {
            this.frmData = frmData;
            this.iFrame = iFrame;
            this.timeStamp = timeStamp;
        }

        public boolean isIFrame() {
            return iFrame;
        }

        /** Milliseconds. */
        public long getTimeStamp() {
            return timeStamp;
        }
    }

    /** Frames in arrival order, shared by the receiver and the render thread. */
    public static final class VideoFrameQueue {
        private static final ArrayDeque<Frame> FRAMES = new ArrayDeque<>();

        public static synchronized void addFrame(Frame frame) {
            FRAMES.addLast(frame);
        }

        public static synchronized int getCount() {
            return FRAMES.size();
        }

        /** The oldest frame, or null when the queue is empty. */
        public static synchronized Frame pollFrame() {
            return FRAMES.pollFirst();
        }
    }

    static int keepFPS;
    static int drawFPS;
    static int mDecodeCount_temp;

    /** MPEG-4 configuration header (VOL) when the stream sends one, else null. */
    byte[] videoHeader;
    UnavailableListener unavailableListener;
    volatile Frame currentFrame;
    volatile boolean keepCurrentFrame;
    long lastFpsTime;
    volatile int decodeCount;
    volatile boolean countBackwardRequested;
    int outputStride;
    int outputHeight;
    final Object renderLock = new Object();

    static ByteBuffer parseHeader(byte[] header) throws IOException {
        if (header.length == 0) {
            throw new IOException("empty MPEG-4 header");
        }
        return ByteBuffer.wrap(header);
    }

    /** One count backward per request: the flag is cleared as it begins. */
    static void beginCountBackward(MediaCodecMonitor_MPEG4 monitor) {
        monitor.countBackwardRequested = false;
    }
}
