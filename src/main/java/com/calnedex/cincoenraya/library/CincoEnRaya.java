package com.calnedex.cincoenraya.library;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.calnedex.cincoenraya.R;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Ranking;

import java.util.HashMap;
import java.util.List;

/**
 * Application subclass that holds session state shared between screens. Objects and strings stay
 * null and flags stay false until a setter runs.
 */
public class CincoEnRaya extends Application {

// +++++++++++++++++++++++++++
// ATRIBUTOS
// +++++++++++++++++++++++++++
 // Objeto de Ajustes
 private Ajustes objAjustes;

 // True si el tema es oscuro y False si el tema es claro
 private boolean blnDarkTheme;

 // True si mostrar tweets de todos los usuarios
 private boolean blnPublicTwitter;

 // Objeto de Ranking General
 private Ranking objRanking;

 // Objeto de Ranking Mensual
 private Ranking objRankingMensual;

 // Lista de Ranking General
 private List<Ranking> lstRanking;

 // Lista de Ranking Mensual
 private List<Ranking> lstRankingMensual;

 // URL de consulta de los SQL
 private String strURL;

 // Identificador de la partida
 private String idPartida;

 // ID del usuario
 private String idUser;
 
 // correo del usuario
 private String email;
 
 // codigo del pais del usuario
 private String codPais;

 // Enumerados para los tipos de tracker que usar
 public enum TrackerName {
  APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
 }

 // Definicion de constantes
 public static int GENERAL_TRACKER = 0;
 /**
  * Property id used only when GLOBAL_TRACKER is requested.
  */
 private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

 // Map que contiene los distintos trackers
 HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

// +++++++++++++++++++++++++++
// METODOS
// +++++++++++++++++++++++++++
 /**
  * Metodo que devuelve el tracker de analytics indicado
  * 
  * @param trackerId
  *         id del tracker
  * @return Tracker
  */
 public synchronized Tracker getTracker(TrackerName trackerId) {
  // Each tracker name is built once and cached. The method is synchronized so that two threads
  // asking for the same name cannot both create and store a tracker.
  if (!mTrackers.containsKey(trackerId)) {
   GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
   // Verbose logging is set on the shared analytics instance each time a new tracker is created.
   analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

   Tracker t;
   // APP_TRACKER and GLOBAL_TRACKER have their own branches. Any other value, including null
   // (which HashMap accepts as a key), gets the ecommerce XML config.
   if (trackerId == TrackerName.APP_TRACKER)
    t = analytics.newTracker(R.xml.app_tracker);
   else if (trackerId == TrackerName.GLOBAL_TRACKER)
    t = analytics.newTracker(PROPERTY_ID);
   else
    t = analytics.newTracker(R.xml.ecommerce_tracker);
   // Advertising id collection is switched on for every tracker, whichever config it came from.
   t.enableAdvertisingIdCollection(true);
   
   mTrackers.put(trackerId, t);
  }
  // Returns the cached instance, so repeated calls with one name give the same tracker.
  return mTrackers.get(trackerId);
 }

 /**
  * Setter y Getter CincoEnRaya::strURL
  */
 public String getStrURL() {
  return strURL;
 }

 public void setStrURL(String strURL) {
  this.strURL = strURL;
 }

 /**
  * Setter y Getter CincoEnRaya::blnDarkTheme
  */
 public boolean isBlnDarkTheme() {
  // False until set, which means the light theme.
  return blnDarkTheme;
 }

 public void setBlnDarkTheme(boolean blnDarkTheme) {
  this.blnDarkTheme = blnDarkTheme;
 }
 
 /**
  * Setter y Getter CincoEnRaya::objRanking
  */
 public Ranking getObjRanking() {
  return objRanking;
 }

 public void setObjRanking(Ranking objRanking) {
  this.objRanking = objRanking;
 }

 /**
  * Setter y Getter CincoEnRaya::objRankingMensual
  */
 public Ranking getObjRankingMensual() {
  return objRankingMensual;
 }

 public void setObjRankingMensual(Ranking objRankingMensual) {
  this.objRankingMensual = objRankingMensual;
 }

 /**
  * Setter y Getter CincoEnRaya::lstRankingMensual
  */
 public List<Ranking> getLstRankingMensual() {
  return lstRankingMensual;
 }

 public void setLstRankingMensual(List<Ranking> lstRankingMensual) {
  this.lstRankingMensual = lstRankingMensual;
 }

 /**
  * Setter y Getter CincoEnRaya::lstRanking
  */
 public List<Ranking> getLstRanking() {
  return lstRanking;
 }

 public void setLstRanking(List<Ranking> lstRanking) {
  this.lstRanking = lstRanking;
 }

 /**
  * Setter y Getter CincoEnRaya::idPartida
  */
 public String getIdPartida() {
  return idPartida;
 }

 public void setIdPartida(String idPartida) {
  this.idPartida = idPartida;
 }

 /**
  * Setter y Getter CincoEnRaya::idUser
  */
 public String getIdUser() {
  return idUser;
 }

 public void setIdUser(String idUser) {
  this.idUser = idUser;
 }
 
 /**
  * Setter y Getter CincoEnRaya::email
  */
 public String getEmail() {
  return email;
 }

 public void setEmail(String email) {
  this.email = email;
 }
 
 /**
  * Setter y Getter CincoEnRaya::codPais
  */
 public String getCodPais() {
  return codPais;
 }

 public void setCodPais(String codPais) {
  this.codPais = codPais;
 }

 /**
  * Setter y Getter CincoEnRaya::objAjustes
  */
 public Ajustes getAjustes() {
  return objAjustes;
 }

 public void setAjustes(Ajustes objAjustes) {
  this.objAjustes = objAjustes;
 }

 /**
  * Setter y Getter CincoEnRaya::blnPublicTwitter
  */
 public boolean getPublicTwitter() {
  return blnPublicTwitter;
 }

 public void setPublicTwitter(boolean blnPublicTwitter) {
	  this.blnPublicTwitter = blnPublicTwitter;
	 }
}
