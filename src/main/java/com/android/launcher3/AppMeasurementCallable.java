package com.android.launcher3;


import java.util.concurrent.Callable;

public final class AppMeasurementCallable implements Callable<byte[]> {
	public final MeasurementEvent request;
	public final String appId;
	public final MeasurementService service;

	public AppMeasurementCallable(MeasurementService service, MeasurementEvent request, String appId) {
		this.service = service;
		this.request = request;
		this.appId = appId;
	}

	@Override
	public final byte[] call() {
		// Each step runs on the same backend returned by MeasurementService.getBackend, in order: prepare,
		// initialization check, state check, owner verify.
		MeasurementService.getBackend(this.service).prepare();
		MeasurementBackend backend = MeasurementService.getBackend(this.service);
		MeasurementBackend.checkInitialized(backend.payloadBuilder);
		PayloadBuilder builder = backend.payloadBuilder;
		builder.checkState();
		builder.owner.verify();
		// no payload is produced; the call always ends in an exception
		throw null;
	}
}
