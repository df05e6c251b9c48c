/*
 * Stand-in for the game's online server, which is not part of this project and is not rebuilt.
 * A plain loopback TCP server that speaks the line protocol of app.net: the handshake with the
 * real session crypto (crypto.KeyStore / crypto.MessageCodec), then one reply line for every
 * request line, built from what the clients sent and kept in memory only (accounts, teams, chat,
 * team map, leaderboards, cloud accounts and backups, save export codes). It sends nothing unasked.
 * Start: main(port) from a runner, or GameServerStub.start(port) in-process (port 0 = any free).
 */
package server;

import crypto.KeyStore;
import crypto.MessageCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class GameServerStub {
    static final int TEAM_SIZE = 50;
    static final long DAY = 24L * 3600L * 1000L;
    static final long TASK_LENGTH = 3600L * 1000L;
    static final long TOKEN_OFFER_LENGTH = 12L * 3600L * 1000L;
    /** A building's production cycle, the 5000 ms of the client's "Next production" bar; each cycle adds one unit to its storage of 10. */
    static final long PRODUCTION_CYCLE = 5000L;
    static final int STORAGE_SIZE = 10;
    /** The text of a joining entry in the team log, as the client encodes text. */
    static final String JOINED = app.game.TextCodec.encodeSpecialChars("joined the team");
    static final int RENAME_LIMIT = 3;
    static final long RENAME_COST = 100;
    static final int MAP_BLOCK = 20;
    /** Cost of the first and the second building of a category (types 6 + 2 * category + slot), paid back on sale. */
    static final long[] BUILD_COSTS = {50, 200};
    static final int EMPTY_TILE = 1;
    /** Resource tiles nobody owns, one kind for each of tokens B, C and D. */
    static final int[] RESOURCES = {2, 4, 5};
    static final int MAX_ENTRIES_PER_POLL = 50;
    static final long GLOBAL_GOAL = 1000000L;
    static final long PERSONAL_GOAL = 1000L;

    private final ServerSocket serverSocket;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Cloud> clouds = new HashMap<>();
    private final Map<String, String> exports = new HashMap<>();
    private final Map<String, List<String>> grants = new HashMap<>();
    private long challengeWeekEnd;
    private long clockOffset;

    static class Account {
        String userId, serverKey, encName = "", teamId = "";
        long[] stats = new long[3];
        long count, total, merges, weekStartMerges, lastPoll;
        long[] starCounts = new long[10];
        int task = -1;
        long progress, reward;
        int x, y;
        Map<String, Long> bannedUntil = new HashMap<>();
    }

    static class Member {
        String userId;
        int rank;
        Member(String userId, int rank) {
            this.userId = userId;
            this.rank = rank;
        }
    }

    static class Tile {
        int type = EMPTY_TILE, state, storage, buy, sell;
        String owner = "N", ownerLabel = "N", encName = "N", encInfo = "N";
        long seq;

        /** Resource tiles (types 2, 4, 5) that nobody owns, as the client's collect button takes them. */
        boolean isCollectable() {
            return (type == 2 || type == 4 || type == 5) && owner.equals("N") && state != -1;
        }
    }

    static class Team {
        String id, encName, encText = "";
        long minStars, challengeEnd, points, offerEnd, productionStart, lastRename;
        int renames;
        final List<Member> members = new ArrayList<>();
        final List<String> log = new ArrayList<>();
        final List<String> activities = new ArrayList<>();
        final long[] tokens = new long[4];
        final long[] bankMerges = new long[3];
        final long[] upgrades = new long[3];
        final long[] permissions = new long[7];
        final long[] taskTaken = new long[6];
        int[] tasks;
        final Map<String, Tile> tiles = new HashMap<>();
        long mapSeq;
    }

    static class Cloud {
        String user, hash;
        final Map<String, String> devices = new LinkedHashMap<>();
        final List<String[]> backups = new ArrayList<>();
    }

    private GameServerStub(int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts the server on the loopback address in daemon threads and returns at once. */
    public static GameServerStub start(int port) throws IOException {
        final GameServerStub server = new GameServerStub(port);
        Thread acceptor = new Thread(server::acceptLoop, "GameServerStub");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("game.server.port", 20673);
        GameServerStub server = new GameServerStub(port);
        System.out.println("GameServerStub listening on " + server.getPort());
        server.acceptLoop();
    }

    public int getPort() {
        return this.serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        this.serverSocket.close();
    }

    /** Sets the server's clock (a test's own call), which runs on from there. */
    public synchronized void setTime(long time) {
        this.clockOffset = time - System.currentTimeMillis();
    }

    /** The operator's grant (a test's own call): "id:target:add:value:text", answered to the user's next "10". */
    public synchronized void grant(String userId, String grant) {
        this.grants.computeIfAbsent(userId, u -> new ArrayList<>()).add(grant);
    }

    private void acceptLoop() {
        while (!this.serverSocket.isClosed()) {
            try {
                final Socket socket = this.serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "GameServerStub-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client: handshake, then one reply line per request line until "stop" or end of stream. */
    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
             BufferedWriter out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"))) {
            String version = in.readLine();
            if (version == null) {
                return;
            }
            writeLine(out, version.split(":")[0]);
            String publicKeyHex = in.readLine();
            if (publicKeyHex == null) {
                return;
            }
            PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(MessageCodec.fromHex(publicKeyHex)));
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey sessionKey = generator.generateKey();
            Cipher wrap = Cipher.getInstance(KeyStore.WRAP_CIPHER);
            wrap.init(Cipher.WRAP_MODE, clientKey, KeyStore.WRAP_PARAMS);
            writeLine(out, MessageCodec.toHex(wrap.wrap(sessionKey)));
            MessageCodec codec = new MessageCodec();
            codec.setKey(sessionKey);
            String[] session = {null};
            String line;
            while ((line = in.readLine()) != null) {
                String request = codec.decode(line);
                if (request.equals("stop")) {
                    return;
                }
                String reply;
                try {
                    synchronized (this) {
                        reply = handle(request, session);
                    }
                } catch (RuntimeException e) {
                    reply = "EE";
                }
                writeLine(out, codec.encode(reply));
            }
        } catch (Exception e) {
            // The client went away or sent a line that does not decode; the connection ends.
        }
    }

    private static void writeLine(BufferedWriter out, String text) throws IOException {
        out.write(text);
        out.newLine();
        out.flush();
    }

    private String randomId(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(this.random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A user the server has not seen (e.g. after a restart) is taken as a new account. */
    private Account account(String userId) {
        Account a = this.accounts.get(userId);
        if (a == null) {
            a = new Account();
            a.userId = userId;
            this.accounts.put(userId, a);
        }
        return a;
    }

    private Member member(Team team, String userId) {
        for (Member m : team.members) {
            if (m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** The team of a request, only if the user is one of its members. */
    private Team teamOf(String teamId, String userId) {
        Team team = this.teams.get(teamId);
        return team != null && member(team, userId) != null ? team : null;
    }

    /** Handles one request line; session[0] keeps the user of this connection for map events. */
    String handle(String request, String[] session) {
        String code = request.substring(0, 2);
        String body = request.substring(2);
        String[] f = body.startsWith(":") ? body.substring(1).split(":", -1) : new String[0];
        long now = System.currentTimeMillis() + this.clockOffset;
        switch (code) {
            case "NV":
                return request;
            case "52": {
                Account a = account(randomId(10));
                a.serverKey = randomId(16);
                session[0] = a.userId;
                return a.userId + ":" + a.serverKey;
            }
            case "53": {
                Account a = this.accounts.get(f[0]);
                if (a == null || a.serverKey == null) {
                    return "EE";
                }
                session[0] = a.userId;
                return a.serverKey;
            }
            case "18":
                return String.valueOf(now);
            case "11":
                return "3";
            case "01":
            case "56":
            case "57":
            case "93":
            case "99":
                return "AA";
            case "10": {
                List<String> pending = this.grants.get(f[0]);
                return pending == null || pending.isEmpty() ? "AF" : pending.remove(0);
            }
            case "17":
                return String.valueOf(nextSeasonEnd(now));
            case "20": {
                // "20<userId>:<encName>:<stars>;<golden scrap>;<max barrel>:<serverKey>" keeps the three stats for the lists.
                String[] p = body.split(":");
                if (p[0].isEmpty()) {
                    return "AA";
                }
                Account a = account(p[0]);
                a.encName = p[1];
                // A client that kept its account over a server restart brings its key back here.
                if (a.serverKey == null) {
                    a.serverKey = p[3];
                }
                String[] v = p[2].split(";");
                for (int i = 0; i < 3; i++) {
                    a.stats[i] = Long.parseLong(v[i]);
                }
                session[0] = a.userId;
                return "AA";
            }
            case "98":
            case "21":
                return leaderboards();
            case "09":
                return teamRanking(Integer.parseInt(f[0]));
            case "02":
                return searchTeams(f[0]);
            case "05":
                return createTeam(f[0], f[1], f[2], Long.parseLong(f[3]), now);
            case "03":
                return joinTeam(f[0], f[1], f[2], Long.parseLong(f[3]), now);
            case "04":
                return leaveTeam(f[0], f[1]);
            case "06": {
                Team team = this.teams.get(f[0]);
                return team == null ? "AC" : teamView(team);
            }
            case "07": {
                Team team = teamOf(f[0], f[1]);
                return team == null ? "AC" : challengeScore(team) + ";" + profileLine(account(f[1]), team);
            }
            case "A7":
                return playerInfo(f);
            case "14": {
                Team team = teamOf(f[0], f[1]);
                return team == null ? "AC" : teamLine(team);
            }
            case "12": {
                // "12:team:user:encName:encText:key" adds a chat line to the team log.
                Team team = teamOf(f[0], f[1]);
                if (team == null) {
                    return "AC";
                }
                account(f[1]).encName = f[2];
                addLog(team, 0, f[1], f[2], f[3], now);
                return teamHeader(team);
            }
            case "13":
                return poll(f, now);
            case "28": {
                // "28:team:user:time:author:key": the author or an elder and above removes a chat entry (the only kind the client lets select).
                Team team = teamOf(f[0], f[1]);
                if (team == null || (!f[3].equals(f[1]) && member(team, f[1]).rank < 1)) {
                    return "EE";
                }
                team.log.removeIf(e -> e.startsWith(f[2] + ",0,") && e.split(",")[2].equals(f[3]));
                return teamHeader(team);
            }
            case "58":
                return globalChallenge(f.length > 1 ? f[1] : "", now);
            case "08":
                return stats(f);
            case "15":
                return memberAction(f[0], f[1], f[2], Integer.parseInt(f[3]), now);
            case "16":
                return promote(f[0], f[1], f[2]);
            case "19": {
                Team team = teamOf(f[0], f[1]);
                if (team == null || member(team, f[1]).rank < 2) {
                    return "EE";
                }
                team.minStars = Long.parseLong(f[2]);
                team.encText = f[3];
                return "AA";
            }
            case "92": {
                Team team = teamOf(f[0], f[1]);
                if (team == null) {
                    return "EE";
                }
                long wait = Math.max(0L, team.lastRename + 7 * DAY - now);
                // balance:cost:renames:wait, as TeamOptionsScreen.handleRenameResult reads it (the button needs balance >= cost).
                return team.tokens[0] + ":" + RENAME_COST + ":" + team.renames + ":" + wait;
            }
            case "91": {
                Team team = teamOf(f[0], f[1]);
                if (team == null || member(team, f[1]).rank < 3 || team.renames >= RENAME_LIMIT || team.tokens[0] < RENAME_COST) {
                    return "EE";
                }
                team.tokens[0] -= RENAME_COST;
                team.encName = f[3];
                team.renames++;
                team.lastRename = now;
                return "AA";
            }
            case "25":
                return challenge(f[0], f[1], now);
            case "26": {
                Team team = teamOf(f[0], f[1]);
                if (team == null) {
                    return "EE";
                }
                int slot = Integer.parseInt(f[2]);
                if (team.taskTaken[slot] > now) {
                    return "AD";
                }
                team.taskTaken[slot] = now + TASK_LENGTH;
                Account a = account(f[1]);
                a.task = Integer.parseInt(f[3]);
                a.progress = 0;
                return "AA";
            }
            case "27": {
                Team team = teamOf(f[0], f[1]);
                if (team == null) {
                    return "EE";
                }
                account(f[1]).task = -1;
                return "AA";
            }
            case "24":
                return cloud(body.substring(0, 2), body.substring(2).split(":", 4), now);
            case "54": {
                String exportCode = randomId(12);
                this.exports.put(exportCode, body);
                return exportCode;
            }
            case "55": {
                String save = this.exports.get(body.trim());
                return save == null ? "null" : save;
            }
            case "60":
                return map(body, session, now);
            case "61":
                // "61true" or "61false" (whether the player has progress): every player gets the news published
                // in news.txt beside this file, read from the project's root, its lines joined by NewsParser's "<n>".
                try {
                    return String.join("<n>", Files.readAllLines(Paths.get("stubs/server/news.txt")));
                } catch (IOException e) {
                    return "EE";
                }
            default:
                // Requests whose reply the client only checks for "EE" (no data kept here).
                return "EE";
        }
    }

    // ---- teams ----

    /** PlayerCard line: owner:label:count:amount:limit:rank:text:extra. */
    private String teamLine(Team team) {
        return teamHeader(team) + ":" + team.minStars + ":" + team.encText + ":" + team.tokens[0];
    }

    /** The first five PlayerCard fields: id:encName:members:challenge points:stars (as "07"/"08" send them). */
    private String teamHeader(Team team) {
        return team.id + ":" + team.encName + ":" + team.members.size() + ":" + challengeScore(team);
    }

    /** Each bought team upgrade raises the level, which scales map capacity and the token offer. */
    private long level(Team team) {
        return 1 + team.upgrades[0] + team.upgrades[1] + team.upgrades[2];
    }

    private long teamStars(Team team) {
        long sum = 0;
        for (Member m : team.members) {
            sum += account(m.userId).stats[0];
        }
        return sum;
    }

    /** ScheduledItem constructor line: id:encName:rank:level:extra:lastCount:enabled. */
    private String memberLine(Member m) {
        Account a = account(m.userId);
        return a.userId + ":" + (a.encName.isEmpty() ? a.userId : a.encName) + ":" + m.rank + ":" + a.count + ":" + a.total + ":" + a.progress + ":1";
    }

    /** ScheduledItem.load line: id:encName:rank:stars:golden scrap:ten star counts:merges this week:merges in all (as PlayerProfileDialog shows them). */
    private String profileLine(Account a, Team team) {
        Member m = team == null ? null : member(team, a.userId);
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < a.starCounts.length; i++) {
            stars.append(i == 0 ? "" : ",").append(a.starCounts[i]);
        }
        return a.userId + ":" + (a.encName.isEmpty() ? a.userId : a.encName) + ":" + (m == null ? 0 : m.rank) + ":" + a.stats[0] + ":" + a.stats[1] + ":" + stars + ":" + (a.merges - a.weekStartMerges) + ":" + a.merges;
    }

    private String teamView(Team team) {
        StringBuilder sb = new StringBuilder(teamHeader(team)).append("#");
        for (int i = 0; i < team.members.size(); i++) {
            sb.append(i == 0 ? "" : ";").append(memberLine(team.members.get(i)));
        }
        return sb.toString();
    }

    /** A blank search (the list's first request sends one space) lists every team. */
    private String searchTeams(String encText) {
        String text = decode(encText).trim().toLowerCase();
        StringBuilder sb = new StringBuilder();
        for (Team team : this.teams.values()) {
            if (decode(team.encName).toLowerCase().contains(text)) {
                sb.append(sb.length() == 0 ? "" : ";").append(teamLine(team));
            }
        }
        return sb.length() == 0 ? "AC" : sb.toString();
    }

    /** Tab 0 by stars, 1 by challenge points, 2 by team tokens (the value each tab shows). */
    private String teamRanking(int tab) {
        List<Team> list = new ArrayList<>(this.teams.values());
        list.sort((a, b) -> Long.compare(rankValue(b, tab), rankValue(a, tab)));
        StringBuilder sb = new StringBuilder();
        for (Team team : list) {
            sb.append(sb.length() == 0 ? "" : ";").append(teamLine(team));
        }
        return sb.length() == 0 ? "AC" : sb.toString();
    }

    private long rankValue(Team team, int tab) {
        return tab == 0 ? teamStars(team) : tab == 1 ? Long.parseLong(challengeScore(team).split(":")[0]) : team.tokens[0];
    }

    private String createTeam(String encTeamName, String userId, String encUserName, long count, long now) {
        Account a = account(userId);
        if (encTeamName.length() < 3 || this.teams.get(a.teamId) != null) {
            return "EE";
        }
        Team team = new Team();
        team.id = randomId(16);
        team.encName = encTeamName;
        team.challengeEnd = nextSeasonEnd(now);
        team.offerEnd = now + TOKEN_OFFER_LENGTH;
        team.productionStart = now;
        this.teams.put(team.id, team);
        a.encName = encUserName;
        a.count = count;
        a.teamId = team.id;
        team.members.add(new Member(userId, 3));
        addLog(team, 1, userId, encUserName, JOINED, now);
        return team.id + ";" + teamHeader(team);
    }

    private String joinTeam(String teamId, String userId, String encName, long count, long now) {
        Team team = this.teams.get(teamId);
        Account a = account(userId);
        if (team == null || team.members.size() >= TEAM_SIZE) {
            return "AC";
        }
        Long banned = a.bannedUntil.get(teamId);
        if (banned != null && banned > now) {
            return "AI:" + (banned - now);
        }
        Team old = this.teams.get(a.teamId);
        if (old != null && old != team) {
            leaveTeam(old.id, userId);
        }
        a.encName = encName;
        a.count = count;
        a.teamId = teamId;
        if (member(team, userId) == null) {
            team.members.add(new Member(userId, 0));
        }
        addLog(team, 1, userId, encName, JOINED, now);
        return teamId;
    }

    private String leaveTeam(String teamId, String userId) {
        Team team = teamOf(teamId, userId);
        if (team == null) {
            return "AC";
        }
        team.members.remove(member(team, userId));
        account(userId).teamId = "";
        if (team.members.isEmpty()) {
            this.teams.remove(teamId);
        }
        return "AA";
    }

    /** Action 0 kicks a member (a rank above 0 only loses one rank), 1 and 2 also ban for 24 h / 7 d. */
    private String memberAction(String teamId, String memberId, String userId, int action, long now) {
        Team team = teamOf(teamId, userId);
        Member target = team == null ? null : member(team, memberId);
        if (target == null || member(team, userId).rank <= target.rank) {
            return "EE";
        }
        if (target.rank > 0) {
            target.rank--;
            return "AA";
        }
        team.members.remove(target);
        account(memberId).teamId = "";
        if (action > 0) {
            account(memberId).bannedUntil.put(teamId, now + (action == 1 ? DAY : 7 * DAY));
        }
        return "AA";
    }

    /** Promotion to leader (3) hands the leader's rank over and makes the old leader a coleader. */
    private String promote(String teamId, String memberId, String userId) {
        Team team = teamOf(teamId, userId);
        Member target = team == null ? null : member(team, memberId);
        Member self = team == null ? null : member(team, userId);
        if (target == null || self.rank <= target.rank || target.rank >= 3) {
            return "EE";
        }
        target.rank++;
        if (target.rank == 3) {
            self.rank = 2;
        }
        return "AA";
    }

    /** "A7:<team>:<member>" or "A7:<member>": team line and the member's profile line. */
    private String playerInfo(String[] f) {
        String userId = f[f.length - 1];
        Account a = this.accounts.get(userId);
        for (Account other : this.accounts.values()) {
            if (a == null && other.encName.equals(userId)) {
                a = other;
            }
        }
        if (a == null) {
            return "EE";
        }
        Team team = this.teams.get(f.length > 1 ? f[0] : a.teamId);
        if (team == null) {
            return "AC";
        }
        return teamLine(team) + ";" + profileLine(a, team);
    }

    /** Log entry: timeSec,type,userId,encName,encText (type 0 chat, 1 joined). */
    private void addLog(Team team, int type, String userId, String encName, String encText, long now) {
        team.log.add(now / 1000L + "," + type + "," + userId + "," + encName + "," + encText);
    }

    /** "13:team:user:seen:…" gives the log entries after the first "seen" ones. */
    private String poll(String[] f, long now) {
        Team team = teamOf(f[0], f[1]);
        if (team == null) {
            return "AC";
        }
        // members who polled within the last minute count as online
        Account a = account(f[1]);
        a.lastPoll = now;
        long online = team.members.stream().filter(m -> now - account(m.userId).lastPoll < 60000L).count();
        int seen = (int) Math.min(Long.parseLong(f[2]), team.log.size());
        int from = Math.max(seen, team.log.size() - MAX_ENTRIES_PER_POLL);
        String entries = String.join("#", team.log.subList(from, team.log.size()));
        // field 5: the points of the team's ended challenge, paid once
        nextChallenge(team, now);
        long reward = a.reward;
        a.reward = 0;
        return (entries.isEmpty() ? "0" : entries) + ";" + online + ";" + team.log.size() + ";-1;0;" + reward + ";0;0;0";
    }

    /** "08:team:user:encName:count:rate:total:unlock:inflation:task:progress:key". */
    private String stats(String[] f) {
        Team team = teamOf(f[0], f[1]);
        if (team == null) {
            return "AC";
        }
        Account a = account(f[1]);
        a.encName = f[2];
        if (a.serverKey == null) {
            a.serverKey = f[10];
        }
        // Merges made since the last report go to the team's first token balance.
        a.merges = number(f[7]);
        long count = number(f[3]);
        if (a.count > 0 && count > a.count) {
            team.tokens[0] += count - a.count;
        }
        a.count = count;
        a.total = number(f[5]);
        // the task itself is chosen with "26" and dropped with "27"; "08" reports its progress
        if (number(f[8]) == a.task) {
            a.progress = Math.max(0L, number(f[9]));
        }
        // a task whose progress reaches its cost is finished: its points go to the team and "02" tells the player
        if (a.task >= 0 && a.progress >= app.numeric.TaskConfig.getCost(a.task)) {
            team.points += app.numeric.TaskConfig.getScore(a.task);
            a.task = -1;
            return challengeScore(team) + ":02";
        }
        return challengeScore(team);
    }

    /** Stats come as the client prints them; a value that is not a plain number counts as 0. */
    private static long number(String text) {
        try {
            return (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The team's challenge points (from its finished tasks) and its stars. */
    private String challengeScore(Team team) {
        return team.points + ":" + teamStars(team);
    }

    /**
     * Every team's weekly challenge ends with the global one; once it has ended, each member is owed the team's
     * points (sent with the next poll), and the next week starts with new tasks.
     */
    private void nextChallenge(Team team, long now) {
        if (team.challengeEnd > now) {
            return;
        }
        for (Member m : team.members) {
            account(m.userId).reward += team.points;
            account(m.userId).task = -1;
        }
        team.points = 0;
        team.challengeEnd = nextSeasonEnd(now);
        team.tasks = null;
    }

    /** "25": endTime:rewardTotal:t0,…,t5:currentTask:progress:state. */
    private String challenge(String teamId, String userId, long now) {
        Team team = teamOf(teamId, userId);
        if (team == null) {
            return "AC";
        }
        nextChallenge(team, now);
        if (team.tasks == null) {
            // six task ids (group * 3 + difficulty) offered for this challenge
            team.tasks = new int[6];
            for (int i = 0; i < 6; i++) {
                team.tasks[i] = this.random.nextInt(24);
            }
        }
        Account a = account(userId);
        StringBuilder times = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            times.append(i == 0 ? "" : ",").append(team.tasks[i]);
        }
        return team.challengeEnd + ":" + challengeScore(team).split(":")[0] + ":" + times + ":" + a.task + ":" + a.progress + ":0";
    }

    /**
     * The weekly global merge challenge: endTime;goal;personal goal;merges of all players;offset
     * (minus the player's merge count when the week began, so offset + count = this week's merges);0.
     */
    private String globalChallenge(String userId, long now) {
        long end = nextSeasonEnd(now);
        if (end != this.challengeWeekEnd) {
            this.challengeWeekEnd = end;
            for (Account a : this.accounts.values()) {
                a.weekStartMerges = a.merges;
            }
        }
        long all = 0;
        for (Account a : this.accounts.values()) {
            all += a.merges - a.weekStartMerges;
        }
        Account a = account(userId);
        return end + ";" + GLOBAL_GOAL + ";" + PERSONAL_GOAL + ";" + all + ";" + (-a.weekStartMerges) + ";" + 7 * DAY;
    }

    /** Seasons and the global and team challenges end every Monday 00:00 UTC (epoch days 4, 11, … are Mondays). */
    private static long nextSeasonEnd(long now) {
        return ((now / DAY + 3) / 7 + 1) * 7 * DAY - 3 * DAY;
    }

    /** Four sections (the three stats sent with "20", then task progress): userId,encName,value. */
    private String leaderboards() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            final int stat = i;
            List<Account> list = new ArrayList<>();
            for (Account a : this.accounts.values()) {
                if (!a.encName.isEmpty()) {
                    list.add(a);
                }
            }
            list.sort((x, y) -> Long.compare(boardValue(y, stat), boardValue(x, stat)));
            sb.append(i == 0 ? "" : ":");
            for (int j = 0; j < list.size(); j++) {
                Account a = list.get(j);
                sb.append(j == 0 ? "" : ";").append(a.userId).append(",").append(a.encName).append(",").append(boardValue(a, stat));
            }
        }
        return sb.toString();
    }

    private long boardValue(Account a, int stat) {
        return stat < 3 ? Math.abs(a.stats[stat]) : a.progress;
    }

    // ---- cloud accounts ("24" + sub-code) ----

    private String cloud(String sub, String[] p, long now) {
        if (sub.equals("08")) {
            // Rename: old name, this device, new name; the device says which account it is.
            for (Cloud c : this.clouds.values()) {
                if (c.devices.containsKey(p[1])) {
                    c.devices.put(p[1], p[2]);
                    return sub + "AA";
                }
            }
            return sub + "EE";
        }
        String user = p[0];
        Cloud c = this.clouds.get(user);
        switch (sub) {
            case "00":
                return sub + (c == null ? "AA" : "AD");
            case "10":
                if (c != null) {
                    return sub + "EE";
                }
                c = new Cloud();
                c.user = user;
                c.hash = p[1];
                c.devices.put(p[2], p[2]);
                this.clouds.put(user, c);
                return sub + "AA" + decode(user);
            case "11":
                if (c == null || !c.hash.equals(p[1])) {
                    return sub + "EE";
                }
                if (!c.devices.containsKey(p[2])) {
                    c.devices.put(p[2], p[2]);
                }
                return sub + "AA" + decode(user);
            case "14":
                if (c == null || !c.hash.equals(p[1])) {
                    return sub + "EE";
                }
                this.clouds.remove(user);
                return sub + "AA";
            case "12":
                if (c == null || !c.hash.equals(p[2])) {
                    return sub + "EE";
                }
                c.hash = p[3];
                return sub + "AA";
            default:
                break;
        }
        if (c == null) {
            return sub + "LG";
        }
        if (!c.devices.containsKey(p[1])) {
            return sub + "AD";
        }
        switch (sub) {
            case "04":
                return sub + accountData(c);
            case "06": {
                // user:dev:summary:save; the summary "count#offset#value" is shown in the list.
                String summary = p[2].split("#").length >= 3 ? p[2] : "0#0#0";
                c.backups.add(new String[]{now / 1000L + "," + p[1] + "," + summary + "," + randomId(8), p[3]});
                return sub + "AA" + accountData(c);
            }
            case "03":
            case "05":
                c.devices.remove(sub.equals("03") ? p[1] : p[2]);
                return sub + "AA";
            case "07":
                for (String[] b : c.backups) {
                    if (b[0].endsWith("," + p[2])) {
                        return sub + b[1];
                    }
                }
                return sub + "EE";
            case "13":
                c.backups.removeIf(b -> b[0].endsWith("," + p[2]));
                return sub + "AA";
            default:
                return sub + "EE";
        }
    }

    /** Devices "id,encName;…" and backups "time,device,summary,id;…". */
    private String accountData(Cloud c) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> d : c.devices.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ";").append(d.getKey()).append(",").append(d.getValue());
        }
        sb.append(":");
        for (int i = 0; i < c.backups.size(); i++) {
            sb.append(i == 0 ? "" : ";").append(c.backups.get(i)[0]);
        }
        return sb.toString();
    }

    /** The protocol's text encoding writes a table character as "<index>"; this reads it back. */
    private static String decode(String encoded) {
        return app.game.TextCodec.decodeSpecialChars(encoded);
    }

    // ---- team map ("60": identity prefix or "#", 2-char topic, payload) ----

    private String map(String body, String[] session, long now) {
        String rest;
        if (body.startsWith("#")) {
            rest = body.substring(1);
        } else {
            // Prefix: userId + serverKey + 16-char team id + "03".
            rest = null;
            for (Account a : this.accounts.values()) {
                String id = a.userId + a.serverKey;
                if (a.serverKey != null && body.startsWith(id) && body.length() >= id.length() + 18) {
                    session[0] = a.userId;
                    rest = body.substring(id.length() + 18);
                    break;
                }
            }
            if (rest == null) {
                return "EE";
            }
        }
        Account a = session[0] == null ? null : this.accounts.get(session[0]);
        Team team = a == null ? null : teamOf(a.teamId, a.userId);
        if (team == null) {
            return "EE";
        }
        String topic = rest.substring(0, 2);
        String data = rest.substring(2);
        String[] p = data.split(":");
        int rank = member(team, a.userId).rank;
        produce(team, now);
        switch (topic) {
            case "00":
                return topic + team.mapSeq + ":" + MAP_BLOCK * 5 + ":" + block(team, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            case "01":
                return topic + status(team, a, Long.parseLong(p[0]), now);
            case "02":
                return topic + command(team, a, data.substring(0, 2), data.substring(2), now);
            case "03":
                return topic + (team.activities.isEmpty() ? "null" : String.join(";", team.activities));
            case "04":
                return topic + "1000:2:" + level(team) + ":" + team.members.size() + ":" + team.bankMerges[0] + ":" + team.bankMerges[0] / 10 + ":" + team.bankMerges[1] + ":" + team.bankMerges[1] / 10 + ":" + team.bankMerges[2] + ":" + team.bankMerges[2] / 10 + ":" + team.upgrades[0] + ":" + team.upgrades[1] + ":" + team.upgrades[2];
            case "05": {
                if (rank < 2) {
                    return topic + "EE";
                }
                int which = Integer.parseInt(data);
                if (which >= 10) {
                    int upgrade = which / 10 - 1;
                    long cost = 1L << team.upgrades[upgrade];
                    if (team.tokens[0] < cost || team.upgrades[upgrade] >= 2) {
                        return topic + "NP";
                    }
                    team.tokens[0] -= cost;
                    team.upgrades[upgrade]++;
                } else {
                    // The bank's cost as the client shows it: its merges plus one, twice that for bank 2.
                    long cost = (team.bankMerges[which] + 1) * (which == 2 ? 2 : 1);
                    if (team.tokens[0] < cost) {
                        return topic + "NP";
                    }
                    team.tokens[0] -= cost;
                    team.bankMerges[which] += 10;
                }
                return topic + "AA";
            }
            case "06":
                // No offer: the time it ended and the wait until the next one, which the client counts down.
                if (!offerRunning(team, now)) {
                    return topic + "0:" + team.offerEnd + ":" + TOKEN_OFFER_LENGTH;
                }
                return topic + "1:" + offerCost(team, 1) + "," + offerCost(team, 2) + "," + offerCost(team, 3) + "," + level(team) * 100;
            case "07": {
                // The offer costs tokens B, C and D and gives tokens A; bought once per offer.
                if (!offerRunning(team, now)) {
                    return topic + "EE";
                }
                for (int i = 1; i <= 3; i++) {
                    if (team.tokens[i] < offerCost(team, i)) {
                        return topic + "EE";
                    }
                }
                for (int i = 1; i <= 3; i++) {
                    team.tokens[i] -= offerCost(team, i);
                }
                team.tokens[0] += level(team) * 100;
                team.offerEnd = now;
                activity(team, a, "07", now, level(team) + "," + level(team) * 100 + ",0," + level(team) * 100);
                return topic + "AA";
            }
            case "08": {
                int x = Integer.parseInt(p[0]);
                int y = Integer.parseInt(p[1]);
                a.x = x;
                a.y = y;
                activity(team, a, "00", now, (x * 1000 + y) + "");
                return topic + "AA";
            }
            case "09": {
                Tile t = tile(team, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                return topic + tilePrice(t) + ":" + t.storage + ":0:" + ownedTiles(team) + ":" + tileLimit(team);
            }
            case "10": {
                // Buy: E1 too far from the player, E2<limit> tile limit, E3 tokens, NP taken.
                int x = Integer.parseInt(p[0]);
                int y = Integer.parseInt(p[1]);
                Tile t = tile(team, x, y);
                if (!t.owner.equals("N")) {
                    return topic + "NP";
                }
                if (Math.abs(x - a.x) + Math.abs(y - a.y) > 1) {
                    return topic + "E1";
                }
                if (ownedTiles(team) >= tileLimit(team)) {
                    return topic + "E2" + tileLimit(team);
                }
                if (team.tokens[0] < tilePrice(t)) {
                    return topic + "E3";
                }
                team.tokens[0] -= tilePrice(t);
                t.owner = team.id;
                t.encName = team.encName;
                changed(team, t);
                activity(team, a, "10", now, x + "," + y + "," + t.type);
                return topic + "AA";
            }
            case "14":
            case "15":
            case "16":
            case "17": {
                // 14 sell tile, 15 build x:y:type, 16 sell building, 17 set prices x:y:buy:sell.
                int x = Integer.parseInt(p[0]);
                int y = Integer.parseInt(p[1]);
                Tile t = tile(team, x, y);
                if (!t.owner.equals(team.id) || rank < (topic.equals("17") ? 1 : 2)) {
                    return topic + "NP";
                }
                if (!topic.equals("17") && Math.abs(x - a.x) + Math.abs(y - a.y) > 1) {
                    return topic + "E1";
                }
                if (topic.equals("15")) {
                    int type = Integer.parseInt(p[2]);
                    if (team.tokens[0] < BUILD_COSTS[type % 2]) {
                        return topic + "E3";
                    }
                    team.tokens[0] -= BUILD_COSTS[type % 2];
                    t.type = type;
                } else if (topic.equals("17")) {
                    t.buy = Integer.parseInt(p[2]);
                    t.sell = Integer.parseInt(p[3]);
                } else {
                    if (topic.equals("14")) {
                        team.tokens[0] += tilePrice(t);
                        t.owner = "N";
                        t.encName = "N";
                    } else {
                        team.tokens[0] += BUILD_COSTS[t.type % 2];
                    }
                    t.type = EMPTY_TILE;
                    t.storage = 0;
                    t.buy = 0;
                    t.sell = 0;
                }
                changed(team, t);
                activity(team, a, topic, now, x + "," + y + "," + t.type);
                return topic + "AA";
            }
            case "11": {
                StringBuilder sb = new StringBuilder();
                for (Tile t : team.tiles.values()) {
                    if (t.owner.equals(team.id)) {
                        sb.append(sb.length() == 0 ? "" : ";").append(tileKey(team, t).replace(':', ',')).append(",").append(t.type).append(",").append(t.state)
                                .append(",").append(t.owner).append(",").append(t.ownerLabel).append(",").append(t.encName).append(",").append(t.encInfo)
                                .append(",").append(t.storage).append(",").append(t.buy).append(",").append(t.sell);
                    }
                }
                return topic + sb;
            }
            case "12": {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    sb.append(i == 0 ? "" : ",").append(team.permissions[i]);
                }
                return topic + sb;
            }
            case "13": {
                if (rank < 3) {
                    return topic + "EE";
                }
                String[] v = data.split(",");
                for (int i = 0; i < 7 && i < v.length; i++) {
                    team.permissions[i] = Long.parseLong(v[i]);
                }
                return topic + "AA";
            }
            default:
                return "EE";
        }
    }

    /** The token offer runs 12 hours and comes again 12 hours after it ended (bought or run out). */
    private boolean offerRunning(Team team, long now) {
        while (now >= team.offerEnd + TOKEN_OFFER_LENGTH) {
            team.offerEnd += 2 * TOKEN_OFFER_LENGTH;
        }
        return now >= team.offerEnd - TOKEN_OFFER_LENGTH && now < team.offerEnd;
    }

    /** Each production cycle that has passed adds one unit to the storage of every building of the team. */
    private void produce(Team team, long now) {
        long cycles = (now - team.productionStart) / PRODUCTION_CYCLE;
        if (cycles <= 0) {
            return;
        }
        team.productionStart += cycles * PRODUCTION_CYCLE;
        for (Tile t : team.tiles.values()) {
            if (t.owner.equals(team.id) && t.type >= 6 && t.storage < STORAGE_SIZE) {
                t.storage = (int) Math.min(STORAGE_SIZE, t.storage + cycles);
                changed(team, t);
            }
        }
    }

    private Tile tile(Team team, int x, int y) {
        return team.tiles.computeIfAbsent(x + ":" + y, k -> ground(x, y));
    }

    /** A tile as nobody has changed it: plain ground, and a resource tile on every third column of every third row, the kinds in turn. */
    private Tile ground(int x, int y) {
        Tile t = new Tile();
        if (Math.floorMod(x, 3) == 2 && Math.floorMod(y, 3) == 0) {
            t.type = RESOURCES[Math.floorMod(Math.floorDiv(x, 3) + Math.floorDiv(y, 3), 3)];
        }
        return t;
    }

    private String tileKey(Team team, Tile t) {
        for (Map.Entry<String, Tile> e : team.tiles.entrySet()) {
            if (e.getValue() == t) {
                return e.getKey();
            }
        }
        return "0:0";
    }

    private long tilePrice(Tile t) {
        return 100L + 50L * t.storage;
    }

    private long tileLimit(Team team) {
        return level(team) * 10;
    }

    private long offerCost(Team team, int token) {
        return level(team) * 50L * token;
    }

    private int ownedTiles(Team team) {
        int n = 0;
        for (Tile t : team.tiles.values()) {
            if (t.owner.equals(team.id)) {
                n++;
            }
        }
        return n;
    }

    private void changed(Team team, Tile t) {
        t.seq = ++team.mapSeq;
    }

    /** Activity entry: time,player,encMsg,type,fields… (newest last). */
    private void activity(Team team, Account a, String type, long now, String fields) {
        team.activities.add(now + "," + a.userId + "," + (a.encName.isEmpty() ? "0" : a.encName) + "," + type + "," + fields);
    }

    /** Tile string as loadTiles reads it: type,state,owner,label,name,info,storage,buy,sell. */
    private String tileText(Tile t) {
        if (t.owner.equals("N") && t.type == EMPTY_TILE) {
            return String.valueOf(t.type);
        }
        return t.type + "," + t.state + "," + t.owner + "," + t.ownerLabel + "," + t.encName + "," + t.encInfo + "," + t.storage + "," + t.buy + "," + t.sell;
    }

    /** 400 tiles of block (rx, ry), x-major, runs of one tile written as "#n". */
    private String block(Team team, int rx, int ry) {
        List<String> out = new ArrayList<>();
        String last = null;
        int run = 0;
        for (int x = rx * MAP_BLOCK; x < rx * MAP_BLOCK + MAP_BLOCK; x++) {
            for (int y = ry * MAP_BLOCK; y < ry * MAP_BLOCK + MAP_BLOCK; y++) {
                String text = tileText(team.tiles.getOrDefault(x + ":" + y, ground(x, y)));
                if (text.equals(last)) {
                    run++;
                    continue;
                }
                if (run > 0) {
                    out.add("#" + run);
                }
                out.add(text);
                last = text;
                run = 0;
            }
        }
        if (run > 0) {
            out.add("#" + run);
        }
        return String.join(";", out);
    }

    /** Status: position, zone, building category, time, tokens A-D, bonus, countdown, capacity, sequence, changed tiles, time into the production cycle. */
    private String status(Team team, Account a, long since, long now) {
        int none = Integer.MAX_VALUE;
        StringBuilder changes = new StringBuilder();
        for (Map.Entry<String, Tile> e : team.tiles.entrySet()) {
            Tile t = e.getValue();
            if (t.seq > since && since >= 0) {
                changes.append(changes.length() == 0 ? "" : ";").append(e.getKey().replace(':', ',')).append(",").append(t.type).append(",").append(t.state)
                        .append(",").append(t.owner).append(",").append(t.ownerLabel).append(",").append(t.encName).append(",").append(t.encInfo)
                        .append(",").append(t.storage).append(",").append(t.buy).append(",").append(t.sell);
            }
        }
        return a.x + ":" + a.y + ":" + none + ":" + none + ":" + category(team) + ":0:0:" + team.tokens[0] + ":" + team.tokens[1] + ":" + team.tokens[2] + ":" + team.tokens[3]
                + ":" + none + "," + none + ":0:" + tileLimit(team) + ":" + team.mapSeq + ":" + changes + ":" + (now - team.productionStart);
    }

    /** The team's building category (0–2, from its first building; the build menu's mode), or -1 before it has one. */
    private int category(Team team) {
        for (Tile t : team.tiles.values()) {
            if (t.owner.equals(team.id) && t.type >= 6 && t.type <= 11) {
                return (t.type - 6) / 2;
            }
        }
        return -1;
    }

    /** "00"+dir moves the player one tile (00 west, 01 south, 02 east, 03 north, as the client names them); "01"+dir collects from a neighbouring resource tile. */
    private String command(Team team, Account a, String cmd, String dir, long now) {
        int d = Integer.parseInt(dir);
        int x = a.x + (d == 0 ? -1 : d == 2 ? 1 : 0);
        int y = a.y + (d == 1 ? -1 : d == 3 ? 1 : 0);
        if (cmd.equals("00")) {
            a.x = x;
            a.y = y;
            return "AA";
        }
        Tile t = tile(team, x, y);
        if (!t.isCollectable()) {
            return "EE";
        }
        // "+1" of the kind's token, as the map's notice shows: B for kind 2, C for 4, D for 5.
        team.tokens[t.type == 2 ? 1 : t.type - 2]++;
        activity(team, a, "01", now, x + "," + y + "," + t.type);
        return "AA";
    }
}
