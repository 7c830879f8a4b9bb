/*
 * Assembles incoming packets into frames ordered by frame index and hands complete frames to the
 * decoder thread. push parses each packet into a VideoPacket and merges it into an existing
 * FrameData or a new one at the right position. It then notifies the shared lock that the decoder
 * waits on. hasFrame and takeFrame run under that lock. They enforce delivery order and drop the
 * head of the queue up to the next key frame when the head cannot be decoded cleanly. When more
 * than maxSize frames are queued, an arriving key-frame packet clears the backlog.
 */
package com.solrinor.mediaVideo;

import com.midebex.cam.MediaActivity;
import com.solrinor.log.AppLog;
import com.solrinor.util.NetworkTypeUtil;
import com.solrinor.protocol.PacketReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The queue is designed for frame re-ordering.
 */
public class FrameQueue implements PacketSink {
	/**
	 * A process-wide singleton. The decoder thread and the packet source reach the same queue
	 * through getInstance.
	 */
	private static FrameQueue instance = null;
	/**
	 * Holds the index of the last packet that went through the normal insert path. Overflow
	 * flushes return before it is updated.
	 */
	public static int lastFrameIndex=0;
	/**
	 * This is not synchronized.
	 */
	public static FrameQueue getInstance() {
		if (instance == null) {
			instance = new FrameQueue();
		}
		return instance;
	}

	private final int startIndex = 0;

	private boolean enabled = true;

	/**
	 * Set by hasFrame when the queue drains on a network type above 1. It makes hasFrame report
	 * false until enqueue next inserts a packet.
	 */
	private boolean needBuffering = false;

	/**
	 * The overflow check uses size > maxSize, so a flush needs at least four queued frames.
	 */
	private final int maxSize = 3;
	List<FrameData> frames = new ArrayList<FrameData>();

	private String logTag = this.getClass().getSimpleName();

	private FrameQueue() {
		helper = new PacketReader();
	}

	PacketReader helper = null;

	/**
	 * Returns false instead of throwing, so a bad packet never stops the caller.
	 */
	@Override
	public boolean push(byte[] data) {
		try {
			enqueue(data);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error(logTag, "DataQueue队列满了！！！！");
			return false;
		}
		return true;
	}

	/**
	 * Empties the queue. The queue itself stays: a closing stream shuts it down on its own threads,
	 * possibly after the next stream's transport and decoder have taken it.
	 */
	public void shutdown() {
		running = false;
		clear();
	}

	private final Object lock = new Object();

	DecoderState state = DecoderState.create();// 帧的状态

	private boolean running = true;
	private int lastDequeuedIndex = 0;

	@Override
	public Object getLock() {
		return lock;
	}

	/**
	 * Expects at least one frame, since frames.get(0) throws on an empty list, so callers check
	 * hasFrame first. With lastDequeuedIndex 5: head 6 is dequeued normally, and head 4 is logged
	 * but still dequeued, which moves lastDequeuedIndex back to 4. A non-key head 8 makes
	 * skipToKeyFrame drop frames and return null without dequeuing anything. A key-frame head 8 is
	 * accepted as a resynchronization point.
	 */
	public FrameData takeFrame(boolean dequeue) {
		FrameData date = frames.get(0);
		if (date.isReady() == false) {
			date = null;
		} else if (dequeue) {
			int frameIndex = date.getFrameIndex();
			if (lastDequeuedIndex + 1 == frameIndex) {

			} else {
				if (lastDequeuedIndex + 1 > frameIndex) {
					AppLog.warn(logTag, "网络传输乱序了，大帧已经跑到前面了！！当前帧的序列号=="
							+ frameIndex + ",上帧的序列号==" + lastDequeuedIndex);
				} else {
					if (!date.isKeyFrame()) {
						AppLog.warn(logTag,
								"播放序列号有问题，P帧乱序了可能要出现马赛克，需要作出处理！");
						AppLog.info(logTag, "当前帧的序列号==" + frameIndex
								+ ",上帧的序列号==" + lastDequeuedIndex);
						boolean has = skipToKeyFrame(date);
						if (has) {
							lastDequeuedIndex = frameIndex;
						}
						return null;
					}
				}
			}
			lastDequeuedIndex = frameIndex;
			frames.remove(0);
		}

		return date;
	}

	/**
	 * Frames are scanned from newest to oldest. A FrameData.append result of 0 means it took the
	 * packet. A positive result places a new frame just after position i, and a negative result
	 * moves on to an older frame. If every frame answers negative, the packet is rejected. Parse
	 * failures surface as exceptions and also return false.
	 */
	public boolean enqueue(byte[] data) {
		try {
			VideoPacket p = VideoPacket.parse(data);
			if (p == null) {
				throw new RuntimeException("错误包！！！！！！！");
			}
			int size = frames.size();
			if (size > maxSize) {// 队列超出内存阈值!!!
				if (p.getKeyFrame()) {// 只有关键帧才有队列清空
					AppLog.error(logTag, "队列满了，清空缓存队列！！！！！");
					// Only the newest five frames are searched for one with the same index as the
					// key packet. With four queued frames, begin is 0 and all four are checked.
					int begin = Math.max(size - 5, 0);
					for (int i = size - 1; i >= begin; i--) {
						FrameData fd = frames.get(i);
						int frameIndex = p.getFrameIndex();
						// 新来的关键帧的序列号与队列中最新序列号一模一样,就把最新的那个帧保留
						if (frameIndex == fd.getFrameIndex()) {
							// Keeps that partial frame so the key frame's earlier slices are not
							// lost, and drops everything older.
							frames.clear();
							frames.add(fd);
							int inserted = fd.append(p, p.getFrameIndex());
							return true;
						}
					}
					frames.clear();
					FrameData ff = new FrameData();
					ff.append(p, p.getFrameIndex());
					frames.add(ff);
					return true;
				}
			}
			int frameIndex = p.getFrameIndex();
			lastFrameIndex = frameIndex ;
			boolean inserted = false;
			if (size == 0) {
				FrameData fd = new FrameData();
				fd.append(p, frameIndex);
				frames.add(fd);
				inserted = true;
			} else {
				for (int i = size - 1; i >= 0; i--) {
					int result = frames.get(i).append(p, frameIndex);
					inserted = result == 0;
					// 成功插入,跳出
					if (inserted) {
						break;
					}
					if (result > 0) {
						FrameData fd = new FrameData();
						fd.append(p, frameIndex);
						frames.add(i + 1, fd);
						inserted = true;
						break;
					}
				}
			}
			if (!inserted) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (frames.size() > 0) {
			needBuffering = false;
			// notify needs this thread to hold lock, so enqueue must be called while synchronized
			// on getLock().
			lock.notify();
		}
		// 网络是2g/GPRS的时候
        if(NetworkTypeUtil.getNetworkType(MediaActivity.currentActivity)<=1){
        	AppLog.info(logTag, "是2g的话唤醒!!!!");
			lock.notify();
        }
		return true;
	}

	@Override
	public boolean hasFrame() {
		if (needBuffering) {
			return false;
		}
		if (frames.size() == 0) {
			boolean needRequestKeyFrame = false;
			if (NetworkTypeUtil.getNetworkType(MediaActivity.currentActivity)>1) {
				needRequestKeyFrame = true;
			}
			if (needRequestKeyFrame) {
				AppLog.info(logTag, "更改缓存标识，需要缓存数据了，");
				needBuffering = true;
			}
			return false;
		} else {
			FrameData date = frames.get(0);
			if (date == null) {
				frames.remove(0);
				AppLog.error(logTag, "frame0为空！！");
				return false;
			}
			if (date.isReady()) {
				return true;
			}
			if (hasKeyFrame()) {
				skipToKeyFrame(date);
				return true;
			}
			return false;
		}
	}

	public int size() {
		return frames.size();
	}


	/**
	 * Returns true only for a key frame that is also ready. An incomplete key frame does not
	 * count.
	 */
	public boolean hasKeyFrame() {
		boolean result = false;
		Iterator<FrameData> it = frames.iterator();
		while (it.hasNext()) {
			FrameData fd = it.next();
			if (fd.isKeyFrame()) {
				if (fd.isReady()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Always removes the current head first, then removes frames until a key frame is at the head.
	 * It does not require that key frame to be ready. It returns false once the queue is empty.
	 */
	public boolean skipToKeyFrame(FrameData date) {
		if (date != null) {
			AppLog.warn(
					logTag,
					"不完整的帧信息：frameIndex=" + date.getFrameIndex() + ",bIFrame="
							+ date.isKeyFrame() + ",packageSize="
							+ date.getPackageSize() + ",timeStamp="
							+ date.getTimestamp() + ",已有的视频帧="
							+ date.getVideoFrameCount());
		}
		AppLog.warn(logTag, "checkAvaliableFrame QUEUE_MAXLEN, begin delete");
		frames.remove(0);
		while (frames.size() > 0) {
			date = frames.get(0);
			if (date.isKeyFrame()) {
				return true;
			}
			AppLog.warn(logTag,
					"checkAvaliableFrame QUEUE_MAXLEN, delete 1");
			frames.remove(0);
		}
		return false;
	}

	/**
	 * Takes the lock itself, so it can be called from threads that do not hold it.
	 */
	public void clear() {
		synchronized (getLock()) {
			frames.clear();
		}
	}
}
