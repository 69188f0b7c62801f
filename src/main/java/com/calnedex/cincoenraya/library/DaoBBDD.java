/*
 * Turns each server operation reached through UserFunctions into plain Java results for the game's
 * accounts, matches, rankings, friends, chat and settings. Every public method follows one shape:
 * it makes a new UserFunctions, calls the operation of the same name, reads the "success" field of
 * the returned JSONObject, and reads the payload fields only when that field parses to 1.
 * Otherwise the method returns its starting default, which is false, null, an empty string, an
 * empty collection, zero or a zeroed array, depending on the method. A JSONException is printed
 * and swallowed, so the caller sees that same default. Any other exception, such as a
 * NumberFormatException from parsing "success", passes to the caller through the declared throws
 * Exception. The class holds no state besides one constant, so its methods can be called in any
 * order and from any instance.
 */
package com.calnedex.cincoenraya.library;

import com.calnedex.cincoenraya.UserFunctions;
import com.calnedex.cincoenraya.beans.Ajustes;
import com.calnedex.cincoenraya.beans.Estadisticas;
import com.calnedex.cincoenraya.beans.EstadoApp;
import com.calnedex.cincoenraya.beans.Favorito;
import com.calnedex.cincoenraya.beans.Ganadores;
import com.calnedex.cincoenraya.beans.OneComment;
import com.calnedex.cincoenraya.beans.Ranking;
import com.calnedex.cincoenraya.beans.Relacion;
import com.calnedex.cincoenraya.beans.Versus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final and without fields of its own, so every instance behaves the same. Each method builds its
 * own UserFunctions, so calls share nothing.
 */
public final class DaoBBDD {

    /**
     * Name of the response field that every method checks before it reads anything else. Its text
     * is parsed with Integer.parseInt, and only the value 1 counts as success. For example, "1"
     * leads to the payload, "0" keeps the default, and "abc" throws a NumberFormatException that
     * no method here catches.
     */
    private static final String KEY_SUCCESS = "success";

    /**
     * Funcion que obtiene el nick del usuario indicado
     */
    public String obtenerNick(String idUser) throws Exception {
        // Stays empty when the server reports anything but 1 or when the JSON cannot be read, so
        // an empty result from the caller's view cannot tell "no nick" apart from a failed call.
        String nick = "";
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerNick(idUser);

            // org.json's getString throws JSONException when the key is absent. A response without
            // "success" therefore lands in the catch below rather than skipping this block.
            if (json.getString(KEY_SUCCESS) != null) {
                // A non-numeric "success" value throws NumberFormatException here. That exception
                // is not a JSONException, so it leaves the method through throws Exception.
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    nick = json.getString("name");
                } else {
                    // Error. No hay nick...
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed and the error is swallowed, so the method falls through
            // and returns its default.
            e.printStackTrace();
        }
        return nick;
    }

    /**
     * Funcion que obtiene los identificadores de las partidas del usuario
     */
    public List<String> obtenerPartidasTurno(String idUser) throws Exception {
        // Three outcomes follow. null means the request did not succeed, an empty list means it
        // succeeded with no matches, and a non-empty list holds the ids in response order.
        List<String> lstPartidas = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerPartidasTurno(idUser);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partidas obtenidas de BBDD
                    JSONArray json_partidas = json
                            .getJSONArray("partidas");
                    // The list is assigned before the loop. A JSONException on a later element
                    // therefore returns the ids already added instead of null; for example, if the
                    // third of five elements lacks "unique_id", the list holds two ids.
                    lstPartidas = new ArrayList<String>(json_partidas.length());
                    int len = json_partidas.length();
                    for (int i = 0; i < len; i++) {
                        // Each array element must be an object with a "unique_id" string. Only
                        // that id is kept, and the rest of the element is ignored.
                        lstPartidas.add(json_partidas.getJSONObject(i).getString("unique_id"));
                    }

                } else {
                    // Error. No hay partidas
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstPartidas;
    }

    /**
     * Funcion que obtiene los datos de la partida indicada
     */
    public Map<String, String> obtenerDatosPartida(String idPartida) throws Exception {
        // Twelve entries are stored, and capacity 32 at load factor 0.75 holds up to 24 before a
        // resize. Some keys differ from the response names: "idUsuario1" is stored as "user1",
        // "idUsuario2" as "user2" and "finalized_at" as "fech_final". An empty map means the
        // server did not report success. A JSONException part way through leaves only the keys put
        // before it.
        Map<String, String> hsDatos = new HashMap<String, String>(32, 0.75f);
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerDatosPartida(idPartida);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Every value is stored as the string the response gives, including turn,
                    // position and points. Callers that need numbers must parse them.
                    hsDatos.put("datPartida", json
                            .getString("datPartida"));
                    hsDatos.put("user1", json.getString("idUsuario1"));
                    hsDatos.put("nickUser1", json.getString("nickUser1"));
                    hsDatos.put("user2", json.getString("idUsuario2"));
                    hsDatos.put("nickUser2", json.getString("nickUser2"));
                    hsDatos.put("turno", json.getString("turno"));

                    hsDatos.put("idGanador", json.getString("idGanador"));
                    hsDatos.put("fech_final", json.getString("finalized_at"));
                    hsDatos.put("posUltimaJugada", json.getString("posUltimaJugada"));
                    hsDatos.put("posVictoria", json.getString("posVictoria"));
                    hsDatos.put("tipoVictoria", json.getString("tipoVictoria"));
                    hsDatos.put("puntos", json.getString("puntos"));

                } else {
                    // Error. No se obtuvieron los datos
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hsDatos;
    }

    /**
     * Funcion que actualiza la partida indicada
     */
    public boolean actualizarPartida(String idPartida, String turno,
                                     String datosPartida, int posicion) throws Exception {
        // Stays false unless the server answers with success 1. A JSON read error gives false as
        // well, the same as a rejected update.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // The board contents, the next turn and the int position of the last move go out in
            // one request, so the server receives them together or not at all, as far as this
            // method can tell.
            JSONObject json = userFunctions.actualizarPartida(idPartida, turno, datosPartida, posicion);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                // Only the success flag is checked, and no other field of the response is read.
                if (res == 1) {
                    // Partida actualizada correctamente
                    actCorrecta = true;
                } else {
                    // Error. La partida no pudo ser actualizada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Funcion que acepta la partida indicada
     */
    public boolean aceptarPartida(String idPartida, String turno) throws Exception {
        // false covers both a refusal by the server and an unreadable response.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // Only the match id and turn are sent. Accepting does not change the board data here.
            JSONObject json = userFunctions.aceptarPartida(idPartida, turno);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partida actualizada correctamente, aceptada!
                    actCorrecta = true;
                } else {
                    // Error. La partida no pudo ser actualizada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Funcion que rechaza la partida indicada
     */
    public boolean rechazarPartida(String idPartida) throws Exception {
        // Same false-by-default handling as the accept path, and only the match id is sent.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.rechazarPartida(idPartida);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partida actualizada correctamente, rechazada!
                    actCorrecta = true;
                } else {
                    // Error. La partida no pudo ser actualizada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Funcion que finaliza partida por tiempo
     */
    public boolean finalizarPartidaPorTiempo(String idPartida,
                                             String idGanador, String idPerdedor, String strPosVictoria,
                                             String tipoVictoria, int puntos, String stbDatos,
                                             int posicion, boolean blnEmpate) throws Exception {
        // Set to true only when "success" parses to 1.
        boolean finCorrecto = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // Passes the winner, loser, winning positions, victory type, points, board data, last
            // position and draw flag unchanged. The argument order must match the UserFunctions
            // method, because several of these values share the String type.
            JSONObject json = userFunctions.finalizarPartidaPorTiempo(idPartida, idGanador,
                    idPerdedor, strPosVictoria, tipoVictoria, puntos, stbDatos, posicion, blnEmpate);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partida acabada correctamente
                    finCorrecto = true;
                } else {
                    // Error. La partida no pudo ser finalizada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finCorrecto;
    }

    /**
     * Funcion que finaliza partida
     */
    public boolean finalizarPartidaV2(String idPartida, String idGanador, String idPerdedor, String strPosVictoria, String tipoVictoria,
                                      int puntos, String stbDatos, int posicion, boolean blnEmpate) throws Exception {
        // Result handling here is identical to the timed finish; the two methods differ only in
        // which UserFunctions operation they call.
        boolean finCorrecto = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // Takes the same nine parameters as the timed finish and passes them in the same
            // order, with only the server operation changed.
            JSONObject json = userFunctions.finalizarPartidaV2(idPartida, idGanador,
                    idPerdedor, strPosVictoria, tipoVictoria, puntos, stbDatos, posicion, blnEmpate);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partida acabada correctamente
                    finCorrecto = true;
                } else {
                    // Error. La partida no pudo ser finalizada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finCorrecto;
    }

    /**
     * Funcion destinada a crear las estadisticas y ajustes al crear usuario
     */
    public boolean crearEstadisticasAjustes(String idUsuario, String nick) throws Exception {
        // true means the server created the per-user records for this id and nick. Any other
        // answer, or a JSON error, gives false.
        boolean blnCorrecto = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.crearEstadisticasAjustes(idUsuario, nick);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    blnCorrecto = true;
                } else {
                    // Error. No se pudieron crear...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blnCorrecto;
    }

    /**
     * Se obtienen los datos de las estadisticas totales pedidas
     */
    public Estadisticas obtenerEstadisticas(String idUsuario) throws Exception {
        // null is returned when the call does not succeed or when any field is missing or not
        // numeric.
        Estadisticas estadisticasUser = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerEstadisticas(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // All five constructor arguments are evaluated before the object is built, so
                    // a JSONException from any getInt leaves the result null rather than
                    // half-filled. Unlike most methods here, these counters are read with getInt
                    // instead of getString plus parseInt.
                    estadisticasUser = new Estadisticas(json.getString("idUsuario"),
                            json.getInt("totPartidasJugadas"),
                            json.getInt("totPartidasGanadas"),
                            json.getInt("totPartidasPerdidas"),
                            json.getInt("totPartidasEmpatadas"),
                            json.getInt("puntos"));
                } else {
                    estadisticasUser = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return estadisticasUser;
    }

    /**
     * Se obtienen los datos de las estadisticas mensuales pedidas
     */
    public Estadisticas obtenerEstadisticasMensual(String idUsuario) throws Exception {
        // Same default and failure rules as the all-time statistics, null unless every field is
        // read.
        Estadisticas estadisticasUser = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // Only the server operation differs from the all-time version. The field names read
            // below are the same.
            JSONObject json = userFunctions.obtenerEstadisticasMensual(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    estadisticasUser = new Estadisticas(json.getString("idUsuario"),
                            json.getInt("totPartidasJugadas"),
                            json.getInt("totPartidasGanadas"),
                            json.getInt("totPartidasPerdidas"),
                            json.getInt("totPartidasEmpatadas"),
                            json.getInt("puntos"));
                } else {
                    estadisticasUser = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return estadisticasUser;
    }

    /**
     * Se actualizan las estadisticas de 2 jugadores que han jugado entre ellos
     */
    public boolean actualizarEstadisticas(Estadisticas estadisticasUser1, Estadisticas estadisticasUser2) throws Exception {
        // One boolean covers both players, because both beans travel in a single request.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // The order of the two beans is passed through as given. This method does not check
            // which player is which.
            JSONObject json = userFunctions.actualizarEstadisticas(estadisticasUser1, estadisticasUser2);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Estadisticas actualizadas correctamente
                    actCorrecta = true;
                } else {
                    // Error. Las estadisticas no pudieron ser actualizadas...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se actualizan las estadisticas mensuales de 2 jugadores que han jugado entre ellos
     */
    public boolean actualizarEstadisticasMensuales(Estadisticas estadisticasUser1, Estadisticas estadisticasUser2) throws Exception {
        // false on any non-success or JSON error, exactly as in the all-time update.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.actualizarEstadisticasMensuales(estadisticasUser1, estadisticasUser2);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Estadisticas actualizadas correctamente
                    actCorrecta = true;
                } else {
                    // Error. Las estadisticas no pudieron ser actualizadas...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Obtengo posicion del ranking del usuario dado
     */
    public Ranking obtenerPosicionRanking(String idUsuario) throws Exception {
        // null unless the server reports success and every field is present.
        Ranking objRanking = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerPosicionRanking(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // The rank position comes from the server's "posicion" field here. The fifth
                    // argument, which the list methods fill from "codPais", is left empty because
                    // this response is not read for a country.
                    objRanking = new Ranking(json.getString("posicion"),
                            json.getString("idUsuario"),
                            json.getString("nick"),
                            json.getString("puntos"),
                            "");
                } else {
                    objRanking = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objRanking;
    }

    /**
     * Obtengo posicion del ranking mensual del usuario dado
     */
    public Ranking obtenerPosicionRankingMensual(String idUsuario) throws Exception {
        // Same null default as the all-time position lookup.
        Ranking objRanking = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerPosicionRankingMensual(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Built the same way as the all-time position, with an empty country argument.
                    objRanking = new Ranking(json.getString("posicion"),
                            json.getString("idUsuario"),
                            json.getString("nick"),
                            json.getString("puntos"),
                            "");
                } else {
                    objRanking = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objRanking;
    }

    /**
     * Obtengo estado actual del usuario
     */
    public int obtenerEstadoUsuario(String idUsuario) throws Exception {
        // The default is 0, so a failed call and a real state of 0 look the same to the caller.
        int estado = 0;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerEstadoUsuario(idUsuario);
            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // getInt reads "estado" as a number, and a value it cannot read as a number
                    // throws JSONException, which leaves 0.
                    estado = json.getInt("estado");
                } else {
                    // Error. No se obtuvo el estado...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return estado;
    }

    /**
     * Se obtiene la lista total de ranking
     */
    public List<Ranking> obtenerListaRanking() throws Exception {
        // null when the call fails. An empty list means success with no entries.
        List<Ranking> lstRanking = null;
        JSONArray jsonRankings = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerListaRanking();

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // The all-time list is read from "ranking", while the monthly method reads
                    // "rankingMensual".
                    jsonRankings = json.getJSONArray("ranking");
                    // Assigned before the loop, so a bad element returns the entries built before
                    // it rather than null.
                    lstRanking = new ArrayList<Ranking>(jsonRankings.length());
                    int len = jsonRankings.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json_ranking = jsonRankings.getJSONObject(i);
                        // The position is not read from the response. It is the array index plus
                        // one, so the third element gets "3", and the ranking relies on the server
                        // sending entries already sorted.
                        Ranking objRanking = new Ranking(String.valueOf(i + 1),
                                json_ranking.getString("idUsuario"),
                                json_ranking.getString("nick"),
                                json_ranking.getString("puntos"),
                                json_ranking.getString("codPais"));
                        lstRanking.add(objRanking);
                    }
                } else {
                    // Error. El ranking no pudo ser obtenido...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstRanking;
    }

    /**
     * Se obtiene la lista total del ranking mensual
     */
    public List<Ranking> obtenerListaRankingMensual() throws Exception {
        // Same null-versus-empty rules as the all-time list.
        List<Ranking> lstRanking = null;
        JSONArray jsonRankings = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerListaRankingMensual();

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // The only difference from the all-time list is this array name and the server
                    // operation.
                    jsonRankings = json.getJSONArray("rankingMensual");
                    lstRanking = new ArrayList<Ranking>(jsonRankings.length());
                    int len = jsonRankings.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json_ranking = jsonRankings.getJSONObject(i);
                        // Positions are again numbered from 1 by array order, for example the
                        // first element gets "1".
                        Ranking objRanking = new Ranking(String.valueOf(i + 1),
                                json_ranking.getString("idUsuario"),
                                json_ranking.getString("nick"),
                                json_ranking.getString("puntos"),
                                json_ranking.getString("codPais"));
                        lstRanking.add(objRanking);
                    }
                } else {
                    // Error. El ranking no pudo ser obtenido...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstRanking;
    }

    /**
     * Se eliminan las partidas finalizadas del usuario
     */
    public boolean eliminarPartidasFinalizadas(String idUser) throws Exception {
        // true only when the server confirms deletion with success 1.
        boolean ok = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.eliminarPartidasFinalizadas(idUser);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Partidas borradas correctamente
                    ok = true;
                } else {
                    // Error. No se borraron
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Se obtiene el deviceId registrado del usuario indicado
     */
    public String obtenerDeviceRegistrado(String email) throws Exception {
        // Looked up by email rather than user id. An empty string is returned when nothing is
        // found or the call fails.
        String device = "";
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerDeviceRegistrado(email);
            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // The stored device id comes from the "gcm_regid" field.
                    device = json.getString("gcm_regid");
                } else {
                    // Error. No hay device...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Se actualiza el deviceId del usuario indicado
     */
    public boolean actualizarDevice(String userUid, String email, String regId) throws Exception {
        // Both the user uid and the email are sent along with the new registration id. Only the
        // success flag is returned.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.actualizarDevice(userUid, email, regId);
            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // GcmRegId actualizado correctamente
                    actCorrecta = true;
                } else {
                    // Error. no se actualizo
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se comprueba si el mail proporcionado ya es email de alguien
     */
    public boolean comprobarMail(String email) throws Exception {
        // true means a user with this email already exists. false also results from a server error
        // or unreadable JSON, so false does not prove the address is free.
        boolean blnResp = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.comprobarMail(email);
            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                if (res == 1) {
                    // Existe usuario con el mail
                    blnResp = true;
                } else {
                    // Error. no existe el usuario...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blnResp;
    }

    /**
     * Se obtiene los nick de los usuarios que coincidan con la cadena dada
     */
    public String[] obtenerUsuarios(String cadena) throws Exception {
        // Stays null only when a JSONException occurs before the array is created. A non-success
        // answer gives an empty array instead.
        String[] usuarios = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerUsuarios(cadena);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    JSONArray json_users = json.getJSONArray("users");
                    // The array is sized before filling. If an element lacks "name", the catch
                    // leaves the remaining slots null; for example, with three users where the
                    // second has no name, the result is the first name followed by two nulls.
                    usuarios = new String[json_users.length()];
                    // The length is re-read on each pass, while the other list methods cache it.
                    for (int i = 0; i < json_users.length(); i++) {
                        // Only the nick is kept from each user object.
                        usuarios[i] = json_users.getJSONObject(i).getString("name");
                    }
                } else {
                    // Error. No hay usuarios...
                    usuarios = new String[0];
                }
            } else {
                // Error. No hay usuarios...
                usuarios = new String[0];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usuarios;
    }

    /**
     * Se anade el usuario indicado como favorito del usuario dado
     */
    public boolean aniadirFavorito(String idUsuario, String idUsuarioRelacionado, String nick) throws Exception {
        // false unless the server answers success 1.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // The nick is sent along with both ids. Adding a favourite and blocking take the same
            // three arguments.
            JSONObject json = userFunctions.aniadirFavorito(idUsuario, idUsuarioRelacionado, nick);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Anadido correctamente
                    actCorrecta = true;
                } else {
                    // Error. no se pudo anadir
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se bloquea el usuario indicado por parte del usuario dado
     */
    public boolean bloquearUsuario(String idUsuario, String idUsuarioRelacionado, String nick) throws Exception {
        // Same false default and success check as adding a favourite.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // Blocking uses the same argument set as adding a favourite, and only the server
            // operation differs.
            JSONObject json = userFunctions.bloquearUsuario(idUsuario, idUsuarioRelacionado, nick);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Bloqueado correctamente
                    actCorrecta = true;
                } else {
                    // Error. no se pudo bloquear
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se elimina el usuario indicado de favoritos de usuario dado
     */
    public final boolean eliminarFavorito(String idUsuario, String idUsuarioRelacionado) throws Exception {
        // Removal needs only the two ids, with no nick.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.eliminarFavorito(idUsuario, idUsuarioRelacionado);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Eliminado correctamente
                    actCorrecta = true;
                } else {
                    // Error. no se pudo eliminar
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se desbloquea el usuario indicado de bloqueados de usuario dado
     */
    public final boolean desbloquearUsuario(String idUsuario, String idUsuarioRelacionado) throws Exception {
        // false on failure or unreadable JSON, true only on success 1.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.desbloquearUsuario(idUsuario, idUsuarioRelacionado);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Desbloqueado correctamente
                    actCorrecta = true;
                } else {
                    // Error. no se pudo desbloquear
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Obtengo la relacion existente entre el usuario dado y el relacionado
     */
    public final Relacion obtenerRelacion(String idUsuario, String idUsuarioRelacionado) throws Exception {
        // null unless both fields are present and numeric.
        Relacion objRelacion = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerRelacion(idUsuario, idUsuarioRelacionado);
            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Obtenida correctamente
                    objRelacion = new Relacion(Integer.parseInt(json.getString("indRelacion")),
                            Integer.parseInt(json.getString("numPartidas")));
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objRelacion;
    }

    /**
     * Se obtienen todos los favoritos del usuario dado
     */
    public final List<Favorito> obtenerFavoritos(String idUser) throws Exception {
        // null on failure and an empty list on success with no favourites.
        List<Favorito> lstFavoritos = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerFavoritos(idUser);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    JSONArray json_favoritos = json.getJSONArray("favoritos");
                    // Assigned before the loop, so a JSONException part way through returns the
                    // favourites read so far.
                    lstFavoritos = new ArrayList<Favorito>(json_favoritos.length());
                    for (int i = 0; i < json_favoritos.length(); i++) {
                        JSONObject json_favorito = json_favoritos.getJSONObject(i);
                        // The two indicator fields are parsed from strings to int. A non-numeric
                        // one throws NumberFormatException out of the method, and the list built
                        // so far is lost.
                        Favorito objFavorito = new Favorito(json_favorito.getString("idUsuario"),
                                json_favorito.getString("idUsuRelacionado"),
                                json_favorito.getString("nick"),
                                Integer.parseInt(json_favorito.getString("indRelacion")),
                                Integer.parseInt(json_favorito.getString("indEstado")));
                        lstFavoritos.add(objFavorito);
                    }
                } else {
                    // Error. No hay favoritos...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstFavoritos;
    }

    /**
     * Se obtienen los ajustes del usuario dado
     */
    public final Ajustes obtenerAjustes(String idUsuario) throws Exception {
        // null unless every one of the nine fields is present and numeric.
        Ajustes objAjustes = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerAjustes(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // The eight indicator strings are parsed to int and passed in this fixed order
                    // after the user id. Reordering them here would silently swap settings,
                    // because all of them share the int type.
                    objAjustes = new Ajustes(json.getString("idUsuario"),
                            Integer.parseInt(json.getString("indNotific")),
                            Integer.parseInt(json.getString("indSonidoNotif")),
                            Integer.parseInt(json.getString("indVibraNotif")),
                            Integer.parseInt(json.getString("indConfJugada")),
                            Integer.parseInt(json.getString("indSoloAmigos")),
                            Integer.parseInt(json.getString("indSonido")),
                            Integer.parseInt(json.getString("indNovedades")),
                            Integer.parseInt(json.getString("indEstadoOnline")));
                } else {
                    // Error. No hay ajustes...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objAjustes;
    }

    /**
     * Se modifican los ajustes del usuario dado
     */
    public final boolean modificarAjustes(Ajustes objAjustes) throws Exception {
        // true only on success 1, and the whole Ajustes bean is sent in one call.
        boolean actCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.modificarAjustes(objAjustes);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Ajustes modificados!
                    actCorrecta = true;
                } else {
                    // Error. no se modificaron
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actCorrecta;
    }

    /**
     * Se obtienen los mensajes de chat de la partida indicada
     */
    public final List<OneComment> obtenerMensajesChat(String idPartida,
                                                      String idUsuario) throws Exception {
        // Starts as an empty list rather than null, so a failed call returns an empty chat instead
        // of null, unlike the other list methods.
        List<OneComment> lstComments = new ArrayList<OneComment>(0);
        try {

            UserFunctions userFunctions = new UserFunctions();
            // Only the match id is sent. idUsuario is used locally to decide which side each
            // message belongs on.
            JSONObject json = userFunctions.obtenerMensajesChat(idPartida);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    JSONArray json_comments = json.getJSONArray("mensajes");
                    // Replaces the empty starting list. A JSONException in the loop keeps the
                    // messages added before it.
                    lstComments = new ArrayList<OneComment>(json_comments.length());
                    for (int i = 0; i < json_comments.length(); i++) {
                        JSONObject json_comment = json_comments.getJSONObject(i);
                        String idUsuarioAux = json_comment.getString("idUsuario");
                        // Los mensajes del propio usuario van a la derecha
                        boolean left = (idUsuarioAux.equals(idUsuario)) ? false:true;
                        // Text and timestamp are kept as the strings the server sent.
                        OneComment objComment = new OneComment(left,
                                json_comment.getString("texto"),
                                json_comment.getString("fechahora"));
                        lstComments.add(objComment);
                    }
                } else {
                    // Error. No se obtuvieron...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstComments;
    }

    /**
     * Se anade un mensaje de chat en la partida indicada de parte del usuario
     * indicado
     */
    public final boolean registrarMensajeChat(String idPartida, String idUsuario,
                                              String texto) throws Exception {
        // true only when the server confirms the new message with success 1.
        boolean altaCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            // The match id, author id and text are sent as given, and no trimming or length check
            // happens here.
            JSONObject json = userFunctions.registrarMensajeChat(idPartida, idUsuario, texto);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Alta correcta!
                    altaCorrecta = true;
                } else {
                    // Error. no se pudo registrar
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return altaCorrecta;
    }

    /**
     * Se obtiene la fecha y hora actual
     */
    public final String obtenerFechaHora() throws Exception {
        // The server's date and time string is returned unparsed, or an empty string on failure.
        String fechaHora = "";
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerFechaHora();

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // fecha y hora!
                    fechaHora = json.getString("fecha");
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fechaHora;
    }

    /**
     * Se actualizan los mensajes de la partida indicada como Vistos
     */
    public final boolean marcarMensajesVistos(String idPartida,
                                              String idContrario) throws Exception {
        // Sends the opponent's id with the match id. Only the success flag is checked.
        boolean modifCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.marcarMensajesVistos(idPartida, idContrario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Mensajes modificados correctamente
                    modifCorrecta = true;
                } else {
                    // Error. no se pudo actualizar
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modifCorrecta;
    }

    /**
     * Se obtiene el numero de mensajes en la partida indicada que no han sido vistos
     */
    public final String obtenerMensajesChatNoVistos(String idPartida,
                                                    String idUsuario) throws Exception {
        // The unread count is returned as the raw "count" string, or "" on failure, so callers
        // that parse it must handle the empty case.
        String respuesta = "";
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerMensajesChatNoVistos(idPartida, idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Numero de mensajes obtenido
                    respuesta = json.getString("count");
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return respuesta;
    }

    /**
     * Se marca al usuario como activo
     */
    public final boolean usuarioActivo(String idUsuario) throws Exception {
        // true only when the server confirms the change.
        boolean modifCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.usuarioActivo(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Modificacion correcta!
                    modifCorrecta = true;
                } else {
                    // Error. no se pudo modificar
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modifCorrecta;
    }

    /**
     * Se marca al usuario como inactivo
     */
    public final boolean usuarioInactivo(String idUsuario) throws Exception {
        // Mirrors the active flag call and differs only in the server operation.
        boolean modifCorrecta = false;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.usuarioInactivo(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Modificacion correcta!
                    modifCorrecta = true;
                } else {
                    // Error. no se pudo modificar
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modifCorrecta;
    }

    /**
     * Se obtiene el numero de partidas de cada uno de los dos usuarios
     */
    public final int[] obtenerNumeroPartidas(String idUsuario1, String idUsuario2) throws Exception {
        // A new int array starts as {0, 0}, which is the result on failure.
        int[] numPartidas = new int[2];
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerNumeroPartidas(idUsuario1, idUsuario2);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Numero de partidas obtenido
                    numPartidas[0] = Integer.parseInt(json.getString("count1"));
                    // Index 1 holds idUsuario2's count from "count2". A non-numeric value throws
                    // NumberFormatException out of the method.
                    numPartidas[1] = Integer.parseInt(json.getString("count2"));
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return numPartidas;
    }

    /**
     * Se obtiene el estado de la app
     */
    public final EstadoApp obtenerEstadoApp() throws Exception {
        // null unless both "estado" and "version" are present.
        EstadoApp objEstado = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerEstadoApp();

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // Estado obtenido correctamente
                    objEstado = new EstadoApp(json.getString("estado"),
                            json.getString("version"));
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objEstado;
    }

    /**
     * Se obtiene la lista de usuarios ganadores por mes
     */
    public final List<Ganadores> obtenerListaGanadores() throws Exception {
        // null on failure and an empty list on success with no months.
        List<Ganadores> lstGanadores = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerGanadores();

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    JSONArray json_ganadores = json.getJSONArray("ganadores");
                    // Assigned before the loop, so a bad element returns the months read before
                    // it.
                    lstGanadores = new ArrayList<Ganadores>(json_ganadores.length());
                    for (int i = 0; i < json_ganadores.length(); i++) {
                        JSONObject json_ganador = json_ganadores.getJSONObject(i);
                        // Ten string fields per month are passed in the order month, three nicks,
                        // three point totals and three countries. All of them share the String
                        // type, so swapping any two would not be caught at compile time.
                        Ganadores objGanadores = new Ganadores(json_ganador.getString("aniomes"),
                                json_ganador.getString("nickPrimero"),
                                json_ganador.getString("nickSegundo"),
                                json_ganador.getString("nickTercero"),
                                json_ganador.getString("puntosPrimero"),
                                json_ganador.getString("puntosSegundo"),
                                json_ganador.getString("puntosTercero"),
                                json_ganador.getString("paisPrimero"),
                                json_ganador.getString("paisSegundo"),
                                json_ganador.getString("paisTercero"));
                        lstGanadores.add(objGanadores);
                    }
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstGanadores;
    }

    /**
     * Se obtienen las estadisticas versus entre 2 jugadores
     */
    public final Versus obtenerEstadisticasVersus(String idUsuario1, String idUsuario2) throws Exception {
        // null unless both totals are present and numeric.
        Versus objVersus = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerEstadisticasVersus(idUsuario1, idUsuario2);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    // The result is seen from idUsuario1's side: user 1's wins become the first
                    // value.
                    int iGanadas = Integer.parseInt(
                            json.getString("totGanadasUsuario1"));
                    // User 2's wins are stored as user 1's losses. For example, totals of 5 and 3
                    // give Versus(5, 3). Draws are not read.
                    int iPerdidas = Integer.parseInt(
                            json.getString("totGanadasUsuario2"));
                    // Both counts were parsed before construction, so a NumberFormatException from
                    // either one escapes without building the object.
                    objVersus = new Versus(iGanadas, iPerdidas);
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objVersus;
    }

    /**
     * Se obtiene el pais al que pertenece el usuario
     */
    public final String obtenerPais(String idUsuario) throws Exception {
        // Defaults to null, while the other string lookups here default to "". Callers must check
        // for null.
        String codPais = null;
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.obtenerPais(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                String res = json.getString(KEY_SUCCESS);
                if (Integer.parseInt(res) == 1) {
                    codPais = json.getString("codPais");
                } else {
                    // Error. no se pudo obtener
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codPais;
    }

    /**
     * Se actualiza el pais al que pertenece el usuario
     */
    public final void actualizarPais(String userUid, String codPais) throws Exception {
        // The response is not inspected and nothing is returned, so the caller cannot learn
        // whether the country was stored. Only a JSONException is caught here.
        try {
            UserFunctions userFunctions = new UserFunctions();
            userFunctions.actualizarPais(userUid, codPais);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Funcion que obtiene el indicador premium del usuario
     */
    public String controlEstadoUsuario(String idUsuario) throws Exception {
        // The premium indicator is returned as the raw "indPremium" string, or "" on failure.
        String estado = "";
        try {
            UserFunctions userFunctions = new UserFunctions();
            JSONObject json = userFunctions.controlEstadoUsuario(idUsuario);

            if (json.getString(KEY_SUCCESS) != null) {
                int res = Integer.parseInt(json.getString(KEY_SUCCESS));
                // Only success 1 leads to reading the indicator. Any other value keeps the empty
                // string.
                if (res == 1) {
                    // Info obtenida de BBDD
                    estado = json.getString("indPremium");

                } else {
                    // Error. No hay nada...
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return estado;
    }

}
