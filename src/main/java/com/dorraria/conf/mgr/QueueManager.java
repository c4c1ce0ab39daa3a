/*
 * Lazily creates a single instance that owns one queue of PDUs. putPdu enqueues a non-null PDU and
 * only then calls CDataManager's sendMsg, while getPdu pops the oldest PDU or returns null.
 */
package com.dorraria.conf.mgr;

import com.dorraria.base.pdu.CDataManager;
import com.dorraria.base.pdu.TBPduBase;

public class QueueManager {
	private static QueueManager queueManager;
	private Queue<TBPduBase> que = null;

	private QueueManager() {
		if (que == null) {
			que = new Queue<TBPduBase>();
		}
	}

	public static QueueManager getInstants() {
		if( queueManager == null ){
			synchronized(QueueManager.class){
				// The second null check runs under the class lock, so two callers that both passed
				// the first check do not each build an instance.
				if( queueManager == null ){
					queueManager = new QueueManager();
				}
			}
		}
		return queueManager;
	}

	public boolean putPdu(TBPduBase pdu) {
		if (put(pdu)) {
			CDataManager.getInstance().sendMsg();
			return true;
		}
		return false;
	}

	public Queue<TBPduBase> getQueue(){
		return que;
	}
	
	/**
	 * 取出队列中的pdu 并减少队列
	 * @return
	 */
	public TBPduBase getPdu(){
		return que.pop();
	}
	
	private boolean put(TBPduBase pdu) {
		if (pdu == null) {
			return false;
		}
		
		return que.push(pdu);
	}

}
