package com.calnedex.cincoenraya.library;

import android.app.Application;

import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Ranking;

import java.util.List;

/**
 * Same fields and accessors as CincoEnRaya, but as separate state. Values set here are not visible
 * through CincoEnRaya, and the reverse also holds.
 */
public class GlobalVars extends Application {
	// +++++++++++++++++++++++++++ ATRIBUTOS +++++++++++++++++++++++++++
	private Ranking objRanking; // Objeto de Ranking General
	private Ranking objRankingMensual; // Objeto de Ranking Mensual
	/**
	 * The setters store the list reference and the getters return it. A caller that changes a
	 * returned list changes what every other reader sees.
	 */
	private List<Ranking> lstRanking; // Lista de Ranking General
	private List<Ranking> lstRankingMensual; // Lista de Ranking Mensual
	private Ajustes objAjustes; // Objeto de Ajustes
	private String strURL; // URL de consulta de los SQL
	private String idPartida; // Identificador de la partida
	/**
	 * The identifiers and strings are null until set, and no accessor checks for that.
	 */
	private String idUser; // ID del usuario
	private String email; // Correo del usuario
	private String codPais; // Codigo del pais del usuario
	/**
	 * False until set, which means the light theme.
	 */
	private boolean blnDarkTheme; // True si el tema es oscuro y False si el	tema es claro
	private boolean blnPublicTwitter; // True si mostrar tweets de todos los	usuarios

	/**
	 * Setter y Getter GlobalVars::strURL
	 */
	public String getStrURL() {
		return strURL;
	}

	public void setStrURL(String strURL) {
		this.strURL = strURL;
	}

	/**
	 * Setter y Getter GlobalVars::blnDarkTheme
	 */
	public boolean isBlnDarkTheme() {
		return blnDarkTheme;
	}

	public void setBlnDarkTheme(boolean blnDarkTheme) {
		this.blnDarkTheme = blnDarkTheme;
	}

	/**
	 * Setter y Getter GlobalVars::objRanking
	 */
	public Ranking getObjRanking() {
		return objRanking;
	}

	public void setObjRanking(Ranking objRanking) {
		this.objRanking = objRanking;
	}

	/**
	 * Setter y Getter GlobalVars::objRankingMensual
	 */
	public Ranking getObjRankingMensual() {
		return objRankingMensual;
	}

	public void setObjRankingMensual(Ranking objRankingMensual) {
		this.objRankingMensual = objRankingMensual;
	}

	/**
	 * Setter y Getter GlobalVars::lstRankingMensual
	 */
	public List<Ranking> getLstRankingMensual() {
		return lstRankingMensual;
	}

	public void setLstRankingMensual(List<Ranking> lstRankingMensual) {
		this.lstRankingMensual = lstRankingMensual;
	}

	/**
	 * Setter y Getter GlobalVars::lstRanking
	 */
	public List<Ranking> getLstRanking() {
		return lstRanking;
	}

	public void setLstRanking(List<Ranking> lstRanking) {
		this.lstRanking = lstRanking;
	}

	/**
	 * Setter y Getter GlobalVars::idPartida
	 */
	public String getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(String idPartida) {
		this.idPartida = idPartida;
	}

	/**
	 * Setter y Getter GlobalVars::idUser
	 */
	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	/**
	 * Setter y Getter GlobalVars::email
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Setter y Getter GlobalVars::codPais
	 */
	public String getCodPais() {
		return codPais;
	}

	public void setCodPais(String codPais) {
		this.codPais = codPais;
	}

	/**
	 * Setter y Getter GlobalVars::objAjustes
	 */
	public Ajustes getAjustes() {
		return objAjustes;
	}

	public void setAjustes(Ajustes objAjustes) {
		this.objAjustes = objAjustes;
	}

	/**
	 * Setter y Getter GlobalVars::blnPublicTwitter
	 */
	public boolean getPublicTwitter() {
		return blnPublicTwitter;
	}

	public void setPublicTwitter(boolean blnPublicTwitter) {
		this.blnPublicTwitter = blnPublicTwitter;
	}
}
