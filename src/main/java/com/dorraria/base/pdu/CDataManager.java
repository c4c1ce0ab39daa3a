/*
 * Dispatches integer-tagged events and queued PDUs to registered IDataHandle handlers on the
 * thread that owns a static Android Handler. SendEvent packs the event type, parameter and object
 * into one message. handleMessage looks the type up in the event map and falls back to TbGlabolApp
 * when no handler is registered. sendMsg posts a push message whose handling pops one PDU from the
 * QueueManager queue and routes it by PDU type in the same way. The handler maps are static, so
 * every caller of getInstance shares one registry.
 */
package com.dorraria.base.pdu;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.dorraria.base.app.TbGlabolApp;
import com.dorraria.conf.mgr.QueueManager;

import java.util.HashMap;

public class CDataManager {

	/**********************************************************************************
	 * 消息类型定义
	 *********************************************************************************/
	private static final int DATA_PUSH_SUCCESS  = 1;			// 启动解析数据包
	private static final int DATA_EVENT_SUCCESS = 2;			// 事件数据包
	/**
	 * One handler per PDU type; registering the same type again replaces the earlier handler.
	 */
	static HashMap<Short, IDataHandle > m_handles = new HashMap<Short, IDataHandle>();
	static SparseArray<IDataHandle> msparseArray = new SparseArray<IDataHandle>();
	
	
	/**
	 * Created during class initialization with the no-argument constructor, so it is bound to the
	 * Looper of whichever thread first loads this class, and all dispatch runs on that thread.
	 */
	static Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{			
			switch(msg.what)
			{
				case DATA_PUSH_SUCCESS:
					{
						dataHandle();
					}break;

				
				case DATA_EVENT_SUCCESS:
					{
							// arg1 holds the event type and arg2 the parameter, as set in
							// SendEvent.
							if (msparseArray.get(msg.arg1) != null) {
								msparseArray.get(msg.arg1).handleEvent(msg.arg1, msg.arg2, msg.obj);
							}else {
								TbGlabolApp.getInstance().handleEvent(msg.arg1, msg.arg2, msg.obj);
							}
				
					}break;
				
				
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
	
	// Singleton class
	private static class SingletonHolder {  
        public static final CDataManager m_dataManager = new CDataManager();  
    }  
	/**********************************************************************************
	 * 发送事件消息
	 *********************************************************************************/
	public void SendEvent(int type)
	{
		// Events sent without a parameter carry 0.
		SendEvent(type, 0);
	}

	public void SendEvent(int type, int param)
	{
		SendEvent(type, param, null);
	}

	public void SendEvent(int type, Object obj)
	{
		// Object-only events carry -1 as their parameter.
		SendEvent(type, -1, obj);
	}

	public void SendEvent(int type, int param, Object obj)
	{
		Message msg = Message.obtain(m_handler);
		msg.arg2 = param;
		msg.arg1 = type;
		msg.what = DATA_EVENT_SUCCESS;
		msg.obj = obj;	
		if(m_handler != null)
		{
			m_handler.sendMessage(msg);
		}
	}
	
	
	public void SetPduHandler(short PduType, IDataHandle h) 
	{
		m_handles.put(PduType, h);
	}
	
	public void SetEventHandler(int EventType, IDataHandle h)
	{
		msparseArray.put(EventType, h);
	}
	
	public boolean isContainEvent(int EventType) {
		return msparseArray.get(EventType) != null;
	}
	
	public void RemoveEventHandler(int EventType, IDataHandle h)
	{
		msparseArray.remove(EventType);
	}
	
	public void RemovePduHandler(short PduType, IDataHandle h)
	{
		if(m_handles.containsKey(PduType))
		{
			m_handles.remove(PduType);
		}
	}
	
	 public static CDataManager getInstance()
	 {
		 return SingletonHolder.m_dataManager;
	 }
	 
	 
	 /**
	  * Each push message pops at most one PDU, so one call is needed per queued item.
	  */
	 public void sendMsg(){
		 if(m_handler != null){
			 m_handler.sendEmptyMessage(DATA_PUSH_SUCCESS);
		 }
	 }
	 
	
	static void dataHandle()
	{
		TBPduBase pdu = (TBPduBase)QueueManager.getInstants().getQueue().pop();
		// An empty queue yields null, and the message is then ignored.
		if(null != pdu)
		{
			if(m_handles.containsKey(pdu.getType()))
			{
				IDataHandle handle = m_handles.get(pdu.getType());
				handle.handle(pdu);
			}else 
			{
				TbGlabolApp.getInstance().handle(pdu);
			}
		}
	}
}
