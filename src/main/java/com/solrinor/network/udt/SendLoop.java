/*
 * Retransmission thread for NatPunchClient's queue. Every 500 ms it sends each pending packet
 * whose retry count is above zero through the callback and decrements that count. Entries already
 * at zero are dropped on the same pass. With an empty queue it waits on the shared lock until
 * addPacket notifies it. Example: a packet queued with five retries is sent five times, about 2.5
 * seconds apart in total, and removed on the sixth pass.
 */
package com.solrinor.network.udt;

import com.solrinor.log.AppLog;

class SendLoop implements Runnable {
	final NatPunchClient owner;
	SendLoop(NatPunchClient owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
			while (owner.running) {
				// The size is read outside the lock as a quick check. The else branch rechecks it
				// under the lock before waiting, so a packet added in between is not missed.
				if (owner.pendingPackets.size() > 0) {
					synchronized (owner.lock) {
						for (NatPunchClient.PendingPacket bean : owner.pendingPackets.values()) {
							UdpPacket packet = bean.packet;
							// 重试发送剩余次数大于0的包
							if (bean.sendTimes > 0) {
								owner.callback.sendTo(packet);
								bean.sendTimes--;
								AppLog.info(NatPunchClient.TAG, "循环队列发送数据了！！！flag===" + ((int) (packet.getData()[0] & 0xff))+",目标ip="+packet.getIp()+",目标port="+packet.getPort()+",packetBean.sendTimes=="+bean.sendTimes);
							} else {
								// Collected rather than removed here, because removing from the
								// map while iterating its values would throw
								// ConcurrentModificationException.
								owner.expiredPackets.add(bean);
							}
						}
						if (owner.expiredPackets.size() > 0) {
							for(int j=0;j<owner.expiredPackets.size();j++){
								owner.pendingPackets.remove(owner.expiredPackets.get(j).key);
							}
							owner.expiredPackets.clear();
						}
					}
				} else {
					synchronized (owner.lock) {
						if (owner.pendingPackets.size() == 0) {
							owner.lock.wait();
						}
					}
				}
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
