/*
 * Defines the binder contract for the remote audio service, written in the same shape Android's
 * AIDL tool produces. Stub is extended on the service side, where onTransact reads arguments from
 * the incoming Parcel and calls the matching method. Proxy runs on the client side and packs each
 * call into a Parcel, sends it with transact, and unpacks the reply. asInterface chooses between
 * the two. Each transaction code, and the order in which values are written and read, must be the
 * same in Proxy and Stub, or the arguments will be misread.
 */
package com.dorraria.conf.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoeRemoteService extends IInterface {

	void SetMinBufferSize(int nPlayBack,int nRecording) throws RemoteException;

	boolean StartRecord(int nCodecId, int nDstPort) throws RemoteException;

	void StopRecord() throws RemoteException;

	boolean SetProcessStatus(int nType, boolean bEnable)
			throws RemoteException;

	boolean StartPlay(int nDataPort) throws RemoteException;

	void StopPlay(int nDataPort) throws RemoteException;

	boolean IsPlayBackDeviceRunning() throws RemoteException;

	int GetProcessId() throws RemoteException;

	/**
	 * The service side extends this class and fills in the eight methods; the binder framework
	 * then calls onTransact for each incoming call.
	 */
	abstract class Stub extends Binder implements IVoeRemoteService {
	/**
	 * Written as the interface token by Proxy and checked by Stub, so both sides must use the same
	 * string.
	 */
	private static final String DESCRIPTOR = "com.dorraria.conf.audio.service.IVoeRemoteService";
	
	/**
	 * Codes are FIRST_CALL_TRANSACTION plus 0 through 7; Proxy sends these same constants, so
	 * renumbering one changes both ends together.
	 */
	static final int TRANSACTION_SetMinBufferSize = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_StartRecord = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_StopRecord = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_SetProcessStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_StartPlay = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_StopPlay = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_IsPlayBackDeviceRunning = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_GetProcessId = (IBinder.FIRST_CALL_TRANSACTION + 7);
    
    public Stub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface can return it to callers
        // in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IVoeRemoteService
     * interface, generating a proxy if needed.
     */
    public static IVoeRemoteService asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // Gives back the Stub itself when the binder lives in this process, so calls skip Parcel
        // packing.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IVoeRemoteService))) {
            return ((IVoeRemoteService) iin);
        }
        // The binder belongs to another process, so calls are wrapped in a Proxy that sends each
        // one through transact.
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // The standard interface-query transaction, answered with the descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_SetMinBufferSize:
				// Checks the interface token that Proxy wrote first; a Parcel carrying a different
				// token fails here before any argument is read.
				data.enforceInterface(DESCRIPTOR);
			{
				// Values are read in the order Proxy wrote them, playback size first and then
				// recording size.
				int nPlayBack = data.readInt();
				int nRecording = data.readInt();
				this.SetMinBufferSize(nPlayBack,nRecording);
				reply.writeNoException();
			}
				return true;
			case TRANSACTION_StartRecord:
				data.enforceInterface(DESCRIPTOR);
			{
				int nCodecId = data.readInt();
				int nDstPort = data.readInt();
				boolean _result = this.StartRecord(nCodecId, nDstPort);
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false, and Proxy treats any
				// non-zero value as true.
				reply.writeInt((_result ? 1 : 0));
			}
				return true;
			case TRANSACTION_StopRecord:
				data.enforceInterface(DESCRIPTOR);
			{
				this.StopRecord();
				reply.writeNoException();
			}
				return true;

			case TRANSACTION_SetProcessStatus:
				data.enforceInterface(DESCRIPTOR);
			{
				int nType = data.readInt();
				// Reads the flag Proxy wrote as 1 or 0; any non-zero value counts as enabled.
				boolean enabled = (0 != data.readInt());
				boolean _result = this.SetProcessStatus(nType, enabled);
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
			}
				return true;
			case TRANSACTION_StartPlay:
				data.enforceInterface(DESCRIPTOR);
			{
				int nDataPort = data.readInt();
				boolean _result = this.StartPlay(nDataPort);
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
			}
				return true;
			case TRANSACTION_StopPlay:
				data.enforceInterface(DESCRIPTOR);
			{
				int nDataPort = data.readInt();
				this.StopPlay(nDataPort);
				reply.writeNoException();
			}
				return true;
			case TRANSACTION_IsPlayBackDeviceRunning:
				data.enforceInterface(DESCRIPTOR);
			{
				boolean _result = this.IsPlayBackDeviceRunning();
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
			}
				return true;
			case TRANSACTION_GetProcessId:
				data.enforceInterface(DESCRIPTOR);
			{
				int id = this.GetProcessId();
				reply.writeNoException();
				reply.writeInt(id);
			}
				return true;
		}
		// Codes not handled above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Client-side stub that turns each interface method into one synchronous transact call on the
	 * remote binder.
	 */
	private static class Proxy implements IVoeRemoteService {
		private IBinder mRemote;

		Proxy(IBinder remote) {
			mRemote = remote;
		}

		@Override
		public IBinder asBinder() {
			return mRemote;
		}

		public String getInterfaceDescriptor() {
			return DESCRIPTOR;
		}

		@Override
		public void SetMinBufferSize(int nPlayBack,int nRecording) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				// The token must come before the arguments, because Stub enforces it before
				// reading them.
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(nPlayBack);
				_data.writeInt(nRecording);
				mRemote.transact(Stub.TRANSACTION_SetMinBufferSize, _data, _reply, 0);
				// Rethrows any exception the service wrote into the reply; otherwise it moves past
				// the no-exception marker so the result can be read.
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}


		@Override
		public boolean StartRecord(int nCodecId, int nDstPort)
				throws RemoteException {
			int nResult = 0;
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(nCodecId);
				_data.writeInt(nDstPort);
				mRemote.transact(Stub.TRANSACTION_StartRecord, _data, _reply, 0);
				_reply.readException();
				// A reply of 1 becomes true below, and 0 becomes false.
				nResult = _reply.readInt();
			} finally {
				// Both Parcels are recycled even when transact or readException throws, which
				// returns them to the pool.
				_reply.recycle();
				_data.recycle();
			}
			if (nResult != 0)
				return true;
			else
				return false;
		}

		@Override
		public void StopRecord() throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				mRemote.transact(Stub.TRANSACTION_StopRecord, _data, _reply, 0);
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}

		}


		@Override
		public boolean SetProcessStatus(int nType, boolean enabled)
				throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			boolean _result = false;
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(nType);
				_data.writeInt((enabled ? 1 : 0));
				mRemote.transact(Stub.TRANSACTION_SetProcessStatus, _data, _reply, 0);
				_reply.readException();
				_result = (0 != _reply.readInt());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;

		}

		@Override
		public boolean StartPlay(int nDataPort) throws RemoteException {
			int nResult = 0;
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(nDataPort);
				mRemote.transact(Stub.TRANSACTION_StartPlay, _data, _reply, 0);
				_reply.readException();
				nResult = _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			if (nResult != 0)
				return true;
			else
				return false;
		}

		@Override
		public void StopPlay(int nDataPort) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(nDataPort);
				mRemote.transact(Stub.TRANSACTION_StopPlay, _data, _reply, 0);
				// StopPlay has no return value, so only the exception status is read from the
				// reply.
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		@Override
		public boolean IsPlayBackDeviceRunning() throws RemoteException {
			int nResult = 0;
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				mRemote.transact(Stub.TRANSACTION_IsPlayBackDeviceRunning, _data,
						_reply, 0);
				_reply.readException();
				nResult = _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			if (nResult != 0)
				return true;
			else
				return false;
		}

		@Override
		public int GetProcessId() throws RemoteException {

			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			int _result;
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				mRemote.transact(Stub.TRANSACTION_GetProcessId, _data, _reply, 0);
				_reply.readException();
				// The int written by Stub is the process id the service reported.
				_result = _reply.readInt();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
			return _result;
		}

	}
}
}
