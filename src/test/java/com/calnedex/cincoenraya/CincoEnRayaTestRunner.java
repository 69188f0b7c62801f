package com.calnedex.cincoenraya;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import servidor.ServidorJuego;

/**
 * Runner de Robolectric de todas las pruebas: arranca una vez el stand-in del
 * servidor del juego y apunta la app a él. Las clases reales de httpclient se
 * cargan fuera del sandbox, en lugar de las viejas de android-all.
 */
public class CincoEnRayaTestRunner extends RobolectricTestRunner {

	public static final ServidorJuego SERVIDOR = ServidorJuego.iniciar();

	static {
		System.setProperty("cincoenraya.servidor.url", SERVIDOR.getUrl());
	}

	public CincoEnRayaTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("servidor.")
				.doNotAcquireClass(CincoEnRayaTestRunner.class)
				.build();
	}
}
