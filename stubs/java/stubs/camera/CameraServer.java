/*
 * Stand-in for the IP camera (a device, not rebuilt): a plain TCP server on 127.0.0.1 that speaks the camera's
 * stream protocol as the app's receive threads parse it, so that live view runs end to end. The cloud stand-in's
 * current.do sends the app here (dowhat 2, devInner/devPortTcp; see setCameraAddressOfAll). Per connection it
 * reads the app's packets (type 50: encrypted control JSON; type 90/91: talk audio, counted with its Speex frames
 * and skipped), answers "connect"
 * with the clip's SPS/PPS, size and frame rate, and after "startup" streams the H.264 clip stubs/camera/clip.h264
 * (160x120, 25 fps, made once with ffmpeg and libx264) as type-70 packets, frame after frame, and, while the
 * listen state is "running", the Speex frames of stubs/camera/tone.spx (8 kHz narrow band, 20 bytes a frame) as
 * type-90 packets. It handles the heartbeat and listen state, bit rate (answers deviceState), close, and for
 * playback pause/play and jump. Every multi-byte field is little-endian; JSON bodies use the app's own Cipher
 * with the session key that the cloud hands out and the packet's 4-character key.
 *
 * Playback (connect with video-playback 1 or 2) plays the camera's recording of request-date instead: it records
 * in files of an hour, so a day's hour ("yyyyMMdd-HH") plays from the hour's start and an alarm's moment
 * ("yyyyMMdd-HH-mm-ss") from 10 s before it, both to the end of that hour (the clip over and over). The connect
 * reply gives where it starts (playback-initTime) and how long it plays (playbackGap, s); the frames carry the time
 * from that start (ms) and, while the listen state is "running", the AAC frames of stubs/camera/tone.aac (8 kHz
 * stereo, 128 ms a frame) go with them as type-91 packets. Pause stops the stream, play goes on, a jump moves it to
 * the second it names; at the end of the recording nothing more comes. While no frames flow (paused, or at the end)
 * the camera answers each heartbeat with its state, so the link stays up.
 *
 * The data was made once with Debian's ffmpeg: each key frame fits one packet, so either header format reads it.
 *   ffmpeg -f lavfi -i testsrc=size=160x120:rate=25 -t 2 -pix_fmt yuv420p -c:v libx264 -profile:v baseline -crf 38
 *     -x264-params keyint=25:scenecut=0 -bsf:v h264_mp4toannexb,filter_units=remove_types=6 -f h264 clip.h264
 *   ffmpeg -f lavfi -i sine=frequency=440:sample_rate=8000 -t 1 -ac 1 -c:a libspeex -cbr_quality 4 -map 0:a
 *     -f data tone.spx
 *   ffmpeg -f lavfi -i sine=frequency=440:sample_rate=8000 -t 2 -ac 2 -c:a aac -b:a 16k -f adts tone.aac
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stubs.camera.CameraServer -Dexec.classpathScope=test
 * (-Dcamera.port=PORT, -Dcamera.key=SESSION_KEY).
 */
package stubs.camera;

import com.alibaba.fastjson.JSONObject;
import com.solrinor.network.crypto.Cipher;
import com.solrinor.network.crypto.RandomKeys;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraServer {

	/** The clip's picture size and rate. */
	public static final int WIDTH = 160, HEIGHT = 120, FPS = 25;
	/** Largest body of one packet that the app accepts. */
	static final int MAX_BODY = 1400;
	static final int JSON = 50, VIDEO = 70, AUDIO = 90, AUDIO_AAC = 91;
	static final int SPEEX_FRAME = 20, SPEEX_PER_PACKET = 10;
	/** One AAC frame (1024 samples at 8 kHz) lasts 128 ms; a recording file is an hour; an alarm plays from 10 s before. */
	static final int AAC_FRAME_MS = 128, HOUR = 3600, ALARM_LEAD = 10;

	private final String key;
	private final ServerSocket server;
	private final byte[] sps, pps;
	/** The clip's frames, each an Annex-B access unit. */
	private final List<byte[]> frames = new ArrayList<>();
	private final byte[] speex;
	/** The ADTS frames of the recordings' sound. */
	private final List<byte[]> aac = new ArrayList<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private volatile JSONObject lastControl = new JSONObject();
	private volatile JSONObject lastConnect = new JSONObject();
	/** Talk packets (type 90/91) from the app, and the 20-byte Speex frames in them. */
	private final AtomicInteger talkPackets = new AtomicInteger(), talkFrames = new AtomicInteger();
	/** A silent camera keeps its connections but sends nothing, as one that lost its network. */
	private volatile boolean silent;

	private CameraServer(File dir, String key, int port) throws IOException {
		this.key = key;
		byte[] sps = null, pps = null;
		for (byte[] nal : nalUnits(Files.readAllBytes(new File(dir, "clip.h264").toPath()))) {
			int type = nal[4] & 0x1f;
			if (type == 7) {
				sps = Arrays.copyOfRange(nal, 4, nal.length);
			} else if (type == 8) {
				pps = Arrays.copyOfRange(nal, 4, nal.length);
			} else if (type == 1 || type == 5) {
				// a slice that starts at macroblock 0 (first_mb_in_slice = ue(0), a 1 bit) begins a new frame
				if ((nal[5] & 0x80) != 0 || frames.isEmpty()) {
					frames.add(nal);
				} else {
					frames.set(frames.size() - 1, concat(frames.get(frames.size() - 1), nal));
				}
			}
		}
		this.sps = sps;
		this.pps = pps;
		speex = Files.readAllBytes(new File(dir, "tone.spx").toPath());
		byte[] adts = Files.readAllBytes(new File(dir, "tone.aac").toPath());
		for (int at = 0, len; at + 7 <= adts.length; at += len) {
			len = (adts[at + 3] & 3) << 11 | (adts[at + 4] & 0xff) << 3 | (adts[at + 5] & 0xff) >> 5;
			aac.add(Arrays.copyOfRange(adts, at, at + len));
		}
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
	}

	/** Starts the camera on 127.0.0.1:port (0: any free port) with the clip and tone of dir. */
	public static CameraServer start(File dir, String key, int port) throws IOException {
		CameraServer camera = new CameraServer(dir, key, port);
		Thread accept = new Thread(camera::acceptLoop, "camera-accept");
		accept.setDaemon(true);
		accept.start();
		return camera;
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The last control message the app sent (heartbeat, listen state, bit rate, playback). */
	public JSONObject lastControl() {
		return lastControl;
	}

	/** Talk packets the app has sent (its voice, for the camera's speaker). */
	public int talkPackets() {
		return talkPackets.get();
	}

	/** Speex frames in those packets. */
	public int talkFrames() {
		return talkFrames.get();
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** The last connect message: which camera (sid) the app asked for, live or playback. */
	public JSONObject lastConnect() {
		return lastConnect;
	}

	/** Sessions that are connected now. */
	public int sessionCount() {
		return sessions.size();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Session s : sessions) {
			s.close();
		}
	}

	public static void main(String[] args) throws Exception {
		CameraServer camera = start(new File("stubs/camera"), System.getProperty("camera.key", "SolrCloudKey2024"),
				Integer.parseInt(System.getProperty("camera.port", "0")));
		System.out.println("camera stand-in on 127.0.0.1:" + camera.port());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Session session = new Session(server.accept());
				sessions.add(session);
				Thread reader = new Thread(session::read, "camera-session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One connection from the app. */
	private final class Session {
		final Socket socket;
		final OutputStream out;
		volatile boolean audio, paused, open = true;
		/** Frame to send next; playback jumps move it. */
		volatile int position;
		boolean playback, streaming;
		/** Playback: how many seconds of the recording there are from where it started. */
		int length;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (open) {
					int type = in.read();
					if (type < 0) {
						break;
					}
					if (type == JSON) {
						byte[] head = new byte[8];
						head[0] = (byte) type;
						in.readFully(head, 1, 7);
						byte[] body = new byte[readShort(head, 1)];
						in.readFully(body);
						String json = new Cipher().decrypt(new String(body, StandardCharsets.UTF_8).trim(),
								key + new String(head, 3, 4, StandardCharsets.US_ASCII));
						handle(JSONObject.parseObject(json));
					} else if (type == AUDIO || type == AUDIO_AAC) {
						byte[] head = new byte[11];
						in.readFully(head, 1, 10);
						int length = readShort(head, 1);
						skip(in, length);
						talkPackets.incrementAndGet();
						talkFrames.addAndGet(length / SPEEX_FRAME);
					}
				}
			} catch (Exception e) {
				// the app closed the connection, or sent what the camera cannot read
			}
			close();
		}

		void handle(JSONObject message) throws IOException {
			String cmd = message.getString("cmd");
			switch (message.getString("type")) {
			case "connect":
				lastConnect = message;
				playback = !"0".equals(message.getString("video-playback"));
				String start = playback ? recordingStart(message.getString("request-date")) : "";
				send(json(new JSONObject(true).fluentPut("type", "connect")
						.fluentPut("sps", Base64.getEncoder().encodeToString(sps))
						.fluentPut("pps", Base64.getEncoder().encodeToString(pps))
						.fluentPut("width", WIDTH).fluentPut("height", HEIGHT).fluentPut("timeGap", FPS)
						.fluentPut("video-playback", playback ? 1 : 0)
						.fluentPut("playbackGap", length)
						.fluentPut("playback-initTime", start)
						.fluentPut("bitRate", 480000)));
				break;
			case "startup":
				if (!streaming) {
					streaming = true;
					Thread stream = new Thread(playback ? this::replay : this::stream, "camera-stream");
					stream.setDaemon(true);
					stream.start();
				}
				break;
			case "control":
				lastControl = message;
				if (cmd.contains("close")) {
					close();
				} else if (cmd.equals("running") || cmd.equals("pause")) {
					audio = cmd.equals("running");
				} else if (cmd.equals("resetBitRate")) {
					send(json(new JSONObject(true).fluentPut("type", "control").fluentPut("cmd", "deviceState")
							.fluentPut("bitRate", message.getIntValue("bitRate"))));
				} else if (cmd.equals("playback-pause") || cmd.equals("playback-play")) {
					paused = cmd.equals("playback-pause");
				} else if (cmd.equals("jump")) {
					// to the point (seconds from the start): the clip has a key frame every second
					synchronized (this) {
						position = Math.max(0, Math.min(message.getIntValue("point"), length - 1)) * FPS;
					}
				}
				if (playback && message.containsKey("control_number") && (paused || position >= length * FPS)) {
					send(json(new JSONObject(true).fluentPut("type", "control").fluentPut("cmd", "deviceState")
							.fluentPut("bitRate", 480000)));
				}
				break;
			default:
				break;
			}
		}

		/** Sends the clip frame after frame, looping, with the tone while listening is on. */
		void stream() {
			int index = 1, seq = 0;
			try {
				while (open) {
					if (paused || silent) {
						Thread.sleep(1000 / FPS);
						continue;
					}
					int at = position;
					position = (at + 1) % frames.size();
					long ts = playback ? at * 1000L / FPS : 1000 / FPS;
					for (byte[] packet : video(index++, (frames.get(at)[4] & 0x1f) == 5, ts, frames.get(at))) {
						send(packet);
					}
					if (audio && !playback && at % (SPEEX_PER_PACKET / 2) == 0) {
						// 10 Speex frames are 200 ms of sound: one packet every 5 video frames
						int from = seq * SPEEX_FRAME * SPEEX_PER_PACKET % speex.length;
						send(audio(seq++, (int) (System.currentTimeMillis() & 0x7fffffff),
								Arrays.copyOfRange(speex, from, from + SPEEX_FRAME * SPEEX_PER_PACKET)));
					}
					Thread.sleep(1000 / FPS);
				}
			} catch (Exception e) {
				close();
			}
		}

		/** Sets length and gives the recording's time where playback of date starts (yyyyMMddHHmmss). */
		String recordingStart(String date) {
			String[] time = date.split("-");
			int from = time.length < 4 ? 0
					: Math.max(0, Integer.parseInt(time[2]) * 60 + Integer.parseInt(time[3]) - ALARM_LEAD);
			length = HOUR - from;
			return time[0] + time[1] + String.format("%02d%02d", from / 60, from % 60);
		}

		/** Plays the recording from position on, with the time from its start, and the sound up to that time. */
		void replay() {
			int index = 1, seq = 0, sound = 0;
			try {
				while (open) {
					int at;
					boolean flowing;
					synchronized (this) {
						at = position;
						flowing = !paused && !silent && at < length * FPS;
						position = flowing ? at + 1 : at;
					}
					if (!flowing) {
						Thread.sleep(1000 / FPS);
						continue;
					}
					byte[] frame = frames.get(at % frames.size());
					long ms = at * 1000L / FPS;
					for (byte[] packet : video(index++, (frame[4] & 0x1f) == 5, ms, frame)) {
						send(packet);
					}
					if (Math.abs(sound - ms / AAC_FRAME_MS) > 8) {
						sound = (int) (ms / AAC_FRAME_MS); // after a jump
					}
					for (; audio && sound <= ms / AAC_FRAME_MS; sound++) {
						byte[] packet = audio(seq++, sound * AAC_FRAME_MS, aac.get(sound % aac.size()));
						packet[0] = AUDIO_AAC;
						send(packet);
					}
					Thread.sleep(1000 / FPS);
				}
			} catch (Exception e) {
				close();
			}
		}

		synchronized void send(byte[] packet) throws IOException {
			if (silent) {
				return;
			}
			out.write(packet);
			out.flush();
		}

		byte[] json(JSONObject message) {
			String packetKey = RandomKeys.randomString(4);
			byte[] body = new Cipher().encrypt(message.toJSONString(), key + packetKey).trim()
					.getBytes(StandardCharsets.UTF_8);
			byte[] packet = new byte[8 + body.length];
			packet[0] = JSON;
			writeShort(packet, 1, body.length);
			System.arraycopy(packetKey.getBytes(StandardCharsets.US_ASCII), 0, packet, 3, 4);
			System.arraycopy(body, 0, packet, 8, body.length);
			return packet;
		}

		void close() {
			open = false;
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * One frame as type-70 packets of at most MAX_BODY payload bytes: flags (bit 0 clear: key frame), the packet
	 * count, the frame index, the display time and the time stamp (live: the frame interval; playback: ms from the
	 * start), then 8 bytes of the old header format left 0, a 4-byte gap, and the payload.
	 */
	static List<byte[]> video(int index, boolean keyFrame, long ts, byte[] frame) {
		int count = (frame.length + MAX_BODY - 1) / MAX_BODY;
		List<byte[]> packets = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			int from = i * MAX_BODY, len = Math.min(MAX_BODY, frame.length - from);
			byte[] packet = new byte[25 + len];
			packet[0] = VIDEO;
			writeShort(packet, 1, len);
			packet[3] = (byte) (keyFrame ? 0 : 1);
			packet[4] = (byte) count;
			writeInt(packet, 5, index);
			writeInt(packet, 9, (int) ts);
			writeInt(packet, 13, (int) ts);
			System.arraycopy(frame, from, packet, 25, len);
			packets.add(packet);
		}
		return packets;
	}

	/** A type-90 packet: sequence number and time stamp, then whole 20-byte Speex frames. */
	static byte[] audio(int seq, int ts, byte[] frames) {
		byte[] packet = new byte[11 + frames.length];
		packet[0] = AUDIO;
		writeShort(packet, 1, frames.length);
		writeInt(packet, 3, seq);
		writeInt(packet, 7, ts);
		System.arraycopy(frames, 0, packet, 11, frames.length);
		return packet;
	}

	/** Splits an Annex-B stream into NAL units, each with a 4-byte start code in front. */
	static List<byte[]> nalUnits(byte[] stream) {
		List<byte[]> units = new ArrayList<>();
		int start = -1;
		for (int i = 0; i + 3 <= stream.length; i++) {
			if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
				int end = i > 0 && stream[i - 1] == 0 ? i - 1 : i;
				if (start >= 0) {
					units.add(concat(new byte[] {0, 0, 0, 1}, Arrays.copyOfRange(stream, start, end)));
				}
				start = i + 3;
				i += 2;
			}
		}
		if (start >= 0) {
			units.add(concat(new byte[] {0, 0, 0, 1}, Arrays.copyOfRange(stream, start, stream.length)));
		}
		return units;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	private static void skip(InputStream in, int n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				throw new IOException("end of stream");
			}
			n -= skipped;
		}
	}

	static int readShort(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
	}

	static void writeShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}

	static void writeInt(byte[] b, int at, int v) {
		writeShort(b, at, v);
		writeShort(b, at + 2, v >> 16);
	}
}
