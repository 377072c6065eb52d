/*
 * Stand-in for the game's server, which is not part of this project: a plain websocket server on
 * this machine that speaks shared/protocol.md, no more than the app's packets need. It keeps its
 * players and games in memory; the app's own model.Deck and model.Logic judge sets.
 */
package ja203.jasim.alqasab.set.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ja203.jasim.alqasab.set.json.Action;
import ja203.jasim.alqasab.set.json.GameStatus;
import ja203.jasim.alqasab.set.json.GuessReply;
import ja203.jasim.alqasab.set.json.Packet;
import ja203.jasim.alqasab.set.model.Card;
import ja203.jasim.alqasab.set.model.Deck;
import ja203.jasim.alqasab.set.model.Logic;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameServer extends WebSocketServer {
    private static final Deck DECK = new Deck();
    private final Gson gson = new Gson();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<Integer, Account> accounts = new HashMap<>();
    // games by their id as text, so that a private join looks its game up by what was typed
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Game> publicGames = new HashMap<>();
    private int nextBoardId = 1;

    /**
     * Listens on the host and port of the address the app connects to (R.string.cloud_server).
     */
    public GameServer(String wsUri) {
        super(new InetSocketAddress(URI.create(wsUri).getHost(), URI.create(wsUri).getPort()));
        setReuseAddr(true);
    }

    /**
     * Starts the server and returns once it listens.
     */
    public void open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    // A player's account; its fields are the keys of a "userProfile" value.
    static class Account {
        int player_id;
        String name;
        int numberOfGames;
        int highestScore;
    }

    // One connection: its account once logged in, its game once joined and its score there.
    static class Session {
        Account account;
        Game game;
        int score;
    }

    class Game {
        final String id = String.valueOf(games.size() + 1);
        final List<Integer> deck = new ArrayList<>();
        // the cards on the board; a place that was found in a set holds 0 until it is dealt again
        List<Integer> board;
        int boardId;
        final List<WebSocket> players = new ArrayList<>();

        Game(String level) {
            games.put(id, this);
            int size = "easy".equals(level) ? 6 : "medium".equals(level) ? 9 : 12;
            for (int card = 1; card <= 81; card++) {
                deck.add(card);
            }
            board = new ArrayList<>(Collections.nCopies(size, 0));
            deal();
        }

        /**
         * Fills the empty places from the shuffled deck, again and again until the board holds a
         * set, and gives it a new id. False when no deal can give a set.
         */
        boolean deal() {
            List<Integer> all = new ArrayList<>(board);
            all.addAll(deck);
            all.removeAll(Collections.singleton(0));
            if (!hasSet(all)) {
                return false;
            }
            List<Integer> dealt;
            do {
                Collections.shuffle(deck);
                dealt = new ArrayList<>(board);
                int next = 0;
                for (int i = 0; i < dealt.size(); i++) {
                    if (dealt.get(i) == 0 && next < deck.size()) {
                        dealt.set(i, deck.get(next++));
                    }
                }
                // once the deck runs out the board gets smaller
                dealt.removeAll(Collections.singleton(0));
            } while (!hasSet(dealt));
            deck.removeAll(dealt);
            board = dealt;
            boardId = nextBoardId++;
            return true;
        }
    }

    /**
     * Whether the cards with these ids are a set, as model.Logic judges it.
     */
    public static boolean isSet(List<Integer> ids) {
        List<Card> cards = new ArrayList<>();
        for (int id : ids) {
            cards.add(DECK.getCardById(id));
        }
        return Logic.isSet(cards);
    }

    static boolean hasSet(List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            for (int j = i + 1; j < ids.size(); j++) {
                for (int k = j + 1; k < ids.size(); k++) {
                    if (isSet(Arrays.asList(ids.get(i), ids.get(j), ids.get(k)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session.game != null) {
            session.game.players.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        Packet packet = gson.fromJson(message, Packet.class);
        int id = packet.getId();
        Session session = conn.getAttachment();
        try {
            JsonObject request = gson.fromJson(packet.getData(), JsonObject.class);
            String action = request.get("action").getAsString();
            String value = request.has("value") ? request.get("value").getAsString() : null;
            switch (action) {
                case "register":
                    Account account = new Account();
                    account.player_id = accounts.size() + 1;
                    account.name = value;
                    accounts.put(account.player_id, account);
                    send(conn, id, "registerReply", String.valueOf(account.player_id));
                    break;
                case "login":
                    session.account = accounts.get(Integer.valueOf(value));
                    if (session.account != null) {
                        send(conn, id, "userProfile", session.account);
                    }
                    send(conn, id, "loginReply", String.valueOf(session.account != null));
                    break;
                case "joinGame":
                    String level = request.get("level").getAsString();
                    Game game;
                    if (request.get("type").getAsString().equals("public")) {
                        game = publicGames.get(level);
                        if (game == null) {
                            game = new Game(level);
                            publicGames.put(level, game);
                        }
                    } else {
                        game = games.get(level);
                    }
                    if (game == null) {
                        send(conn, id, "failure", "No game with id " + level);
                    } else {
                        join(conn, id, game);
                    }
                    break;
                case "createGame":
                    join(conn, id, new Game(request.get("level").getAsString()));
                    break;
                case "guess":
                    guess(conn, id, gson.fromJson(value, JsonObject.class));
                    break;
                case "getPlayersNames":
                    Map<String, Integer> names = new LinkedHashMap<>();
                    for (WebSocket player : session.game.players) {
                        Session other = player.getAttachment();
                        names.put(other.account.name, other.score);
                    }
                    send(conn, id, "playersNames", names);
                    break;
                default:
                    send(conn, id, "Oops", "Unknown action " + action);
            }
        } catch (RuntimeException e) {
            send(conn, id, "Oops", "Bad request " + packet.getData());
        }
    }

    private void join(WebSocket conn, int id, Game game) {
        Session session = conn.getAttachment();
        session.account.numberOfGames++;
        session.game = game;
        session.score = 0;
        game.players.add(conn);
        send(conn, id, "updateScore", "0");
        send(conn, id, "buildBoard", board(game));
        send(conn, id, "visualise", String.valueOf(game.boardId));
        sendAll(game, conn, id, "gameStatus", status(game));
    }

    private void guess(WebSocket conn, int id, JsonObject guess) {
        Session session = conn.getAttachment();
        Game game = session.game;
        List<Integer> cards = gson.fromJson(guess.get("cards"), new TypeToken<List<Integer>>() {
        }.getType());
        GuessReply reply = new GuessReply();
        reply.setWasItASet(cards.size() == 3 && game.board.containsAll(cards) && isSet(cards));
        if (!reply.isWasItASet()) {
            reply.setNewScore(session.score);
            reply.setMessage("Not a set");
            send(conn, id, "guessReply", reply);
            return;
        }
        session.score++;
        session.account.highestScore = Math.max(session.account.highestScore, session.score);
        reply.setNewScore(session.score);
        reply.setMessage("A set");
        send(conn, id, "guessReply", reply);

        Map<String, Object> found = new LinkedHashMap<>();
        found.put("name", session.account.name);
        found.put("cards", cards);
        sendAll(game, conn, id, "setFound", found);
        for (int card : cards) {
            game.board.set(game.board.indexOf(card), 0);
        }
        if (game.deal()) {
            sendAll(game, conn, id, "buildBoard", board(game));
            sendAll(game, conn, id, "visualise", String.valueOf(game.boardId));
            sendAll(game, conn, id, "gameStatus", status(game));
        } else {
            Session winner = session;
            for (WebSocket player : game.players) {
                Session other = player.getAttachment();
                if (other.score > winner.score) {
                    winner = other;
                }
            }
            sendAll(game, conn, id, "gameEnd", winner.account.name);
            publicGames.values().remove(game);
        }
    }

    private Map<String, Object> board(Game game) {
        Map<String, Object> board = new LinkedHashMap<>();
        board.put("board_id", game.boardId);
        board.put("cards", game.board);
        return board;
    }

    private GameStatus status(Game game) {
        GameStatus status = new GameStatus();
        status.setGameId(Integer.parseInt(game.id));
        status.setPlayersOnline(game.players.size());
        status.setCardsLeft(game.deck.size());
        for (WebSocket player : game.players) {
            Session other = player.getAttachment();
            status.setHighestScore(Math.max(status.getHighestScore(), other.score));
        }
        return status;
    }

    // The requester's copy carries its request's id; the other players' copies carry 0.
    private void sendAll(Game game, WebSocket conn, int id, String action, Object value) {
        for (WebSocket player : game.players) {
            send(player, player == conn ? id : 0, action, value);
        }
    }

    // Every value goes as a string: text as it is, anything else as its JSON.
    private void send(WebSocket conn, int id, String action, Object value) {
        Packet packet = new Packet();
        packet.setId(id);
        packet.setData(gson.toJson(new Action(action, value instanceof String ? (String) value : gson.toJson(value))));
        conn.send(gson.toJson(packet));
    }
}
