/*
 * Stand-in for the app's real back-end server (which can't be had): the in-memory data of
 * stubserver.VaccineServer, seeded from one plain data file (stubs/server/seed.txt, its format is
 * described at its top), and the rules computed from it (schedule, due doses, bookings).
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Data {

	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	public static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Reservation states (colours in the app: 1001 grey, 1002 green, 1003/1004 red). */
	public static final String BOOKED = "1004", DONE = "1002", EXPIRED = "1003", CANCELLED = "1001", REFUNDED = "1006";
	/** Payment states of reservations that cost money. */
	public static final String UNPAID = "1001", PAID = "1002", PAY_REFUNDED = "1003";
	/** Minutes a child stays for observation after a vaccination. */
	public static final int STAY_MINUTES = 30;

	public static class City { public String id, supId, code, name, isLast; public boolean open; }
	public static class Area { public String code, parent, name, level; }
	public static class StationArea { public String code, name; }
	public static class Slot { public String begin, end; public int capacity; }
	public static class Station {
		public String code, area, name, address, contact, phone, hours, lat, lng, digital, bespeak, pay, qr, weekdays;
		public List<Slot> slots = new ArrayList<Slot>();
	}
	public static class Vaccine {
		public String code, name, cls, bactid, product, productNo, price, notices, desc, remind, updateTime;
		public List<String[]> costs = new ArrayList<String[]>();
		public boolean paid() { return Double.parseDouble(price) > 0; }
	}
	/** One dose of the schedule: vaccine, dose number, age in months when due. */
	public static class Dose { public String vaccine; public int count, months; }
	public static class Replace { public String vaccine, by; public int count, byCount; }
	/** A due dose of a child. */
	public static class Due { public Dose dose; public LocalDate date; }
	public static class User { public String name, password, mobile, photo = "", push = "1"; }
	public static class Link { public String user, child, type; }
	public static class Record { public String id, child, vaccine, productNo, date; public int count; }
	public static class Reservation {
		public String code, display, user, child, station, date, begin = "", end = "", flag, status = BOOKED;
		public List<String> vaccines = new ArrayList<String>();
		public List<Integer> counts = new ArrayList<Integer>();
		public String payStatus = "", payTime = "", payNo = "", orderNo = "", signTime = "", queueNo = "";
		public boolean rated;
	}
	public static class Message { public String code, type, user, child, time, title, content; }
	public static class Ad { public String id, color, title, page, updateTime; }
	public static class KnowledgeType { public String code, name, color; }
	public static class Knowledge { public String code, type, name, created, desc; }
	public static class Survey { public String code, title, questions; }
	public static class Version { public String deviceType, number, desc; }
	public static class SmsCode { public String code; public LocalDateTime expires; }

	public final List<City> cities = new ArrayList<City>();
	public final List<Area> areas = new ArrayList<Area>();
	public final List<StationArea> stationAreas = new ArrayList<StationArea>();
	public final Map<String, Station> stations = new LinkedHashMap<String, Station>();
	/** station code (or "*") + "|" + kind -> html */
	public final Map<String, String> stationTexts = new HashMap<String, String>();
	public final Map<String, String> texts = new HashMap<String, String>();
	public final Map<String, Vaccine> vaccines = new LinkedHashMap<String, Vaccine>();
	public final List<Dose> schedule = new ArrayList<Dose>();
	public final List<Replace> replaces = new ArrayList<Replace>();
	/** child_code -> fields under the reply keys of GetUserSelfChildDetails (+ "_short") */
	public final Map<String, Map<String, String>> children = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Link> links = new ArrayList<Link>();
	public final List<Record> records = new ArrayList<Record>();
	public final Map<String, Reservation> reservations = new LinkedHashMap<String, Reservation>();
	public final List<Message> messages = new ArrayList<Message>();
	/** user|message_code */
	public final Set<String> readMessages = new HashSet<String>(), deletedMessages = new HashSet<String>();
	public final List<Ad> ads = new ArrayList<Ad>();
	public final List<KnowledgeType> knowledgeTypes = new ArrayList<KnowledgeType>();
	public final List<Knowledge> knowledge = new ArrayList<Knowledge>();
	public final List<Survey> surveys = new ArrayList<Survey>();
	/** child|survey_code */
	public final Set<String> surveysDone = new HashSet<String>();
	public final List<Version> versions = new ArrayList<Version>();
	/** mobile|code_type -> code */
	public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	/** child|vaccine -> sing_flag */
	public final Map<String, String> consents = new HashMap<String, String>();
	/** device_push_id -> device_type */
	public final Map<String, String> devices = new LinkedHashMap<String, String>();
	/** file name -> bytes of uploaded photos */
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	/** parameter of the filing form -> {vaccine, dose} recorded at the date it carries */
	public final Map<String, String[]> filingDoses = new LinkedHashMap<String, String[]>();
	public int seq = 1;

	public static Data load(Path file) throws IOException {
		Data d = new Data();
		int lineNo = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			lineNo++;
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			try {
				d.add(f);
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + lineNo + ": " + e, e);
			}
		}
		return d;
	}

	private void add(String[] f) {
		switch (f[0]) {
		case "city": {
			City c = new City();
			c.id = f[1]; c.supId = f[2]; c.code = f[3]; c.name = f[4]; c.isLast = f[5]; c.open = "1".equals(f[6]);
			cities.add(c);
			break;
		}
		case "area": {
			Area a = new Area();
			a.code = f[1]; a.parent = f[2]; a.name = f[3]; a.level = f[4];
			areas.add(a);
			break;
		}
		case "stationarea": {
			StationArea a = new StationArea();
			a.code = f[1]; a.name = f[2];
			stationAreas.add(a);
			break;
		}
		case "station": {
			Station s = new Station();
			s.code = f[1]; s.area = f[2]; s.name = f[3]; s.address = f[4]; s.contact = f[5]; s.phone = f[6];
			s.hours = f[7]; s.lat = f[8]; s.lng = f[9]; s.digital = f[10]; s.bespeak = f[11]; s.pay = f[12];
			s.qr = f[13]; s.weekdays = f[14];
			Double.parseDouble(s.lat);
			Double.parseDouble(s.lng);
			stations.put(s.code, s);
			break;
		}
		case "slot": {
			Slot s = new Slot();
			s.begin = f[2]; s.end = f[3]; s.capacity = Integer.parseInt(f[4]);
			stations.get(f[1]).slots.add(s);
			break;
		}
		case "stationtext":
			stationTexts.put(f[1] + "|" + f[2], f[3]);
			break;
		case "text":
			texts.put(f[1], f[2]);
			break;
		case "vaccine": {
			Vaccine v = new Vaccine();
			v.code = f[1]; v.name = f[2]; v.cls = f[3]; v.bactid = f[4]; v.product = f[5]; v.productNo = f[6];
			v.price = f[7]; v.notices = f[8]; v.desc = f[9]; v.remind = f[10]; v.updateTime = "1970-01-01";
			Double.parseDouble(v.price);
			vaccines.put(v.code, v);
			break;
		}
		case "cost":
			vaccines.get(f[1]).costs.add(new String[] { f[2], f[3] });
			break;
		case "schedule": {
			Dose s = new Dose();
			s.vaccine = vaccine(f[1]).code; s.count = Integer.parseInt(f[2]); s.months = Integer.parseInt(f[3]);
			schedule.add(s);
			break;
		}
		case "replace": {
			Replace r = new Replace();
			r.vaccine = vaccine(f[1]).code; r.count = Integer.parseInt(f[2]);
			r.by = vaccine(f[3]).code; r.byCount = Integer.parseInt(f[4]);
			replaces.add(r);
			break;
		}
		case "child": {
			Map<String, String> c = newChild();
			c.put("child_code", f[1]);
			c.put("_short", f[2]);
			c.put("child_short_code", f[3]);
			c.put("child_name", f[4]);
			c.put("child_birth_date", date(f[5]).format(DAY));
			c.put("child_sex", f[6]);
			c.put("station_code", station(f[7]).code);
			for (int i = 8; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				c.put(f[i].substring(0, eq), f[i].substring(eq + 1));
			}
			children.put(f[1], c);
			break;
		}
		case "dose": {
			Record r = new Record();
			r.id = "CV" + (seq++); r.child = child(f[1]).get("child_code"); r.vaccine = vaccine(f[2]).code;
			r.count = Integer.parseInt(f[3]); r.date = date(f[4]).format(DAY); r.productNo = f[5];
			records.add(r);
			break;
		}
		case "user": {
			User u = new User();
			u.name = f[1]; u.password = f[2]; u.mobile = f[3]; u.push = f[4];
			users.put(u.name, u);
			break;
		}
		case "bind": {
			Link l = new Link();
			l.user = f[1]; l.child = child(f[2]).get("child_code"); l.type = f[3];
			links.add(l);
			break;
		}
		case "message": {
			Message m = new Message();
			m.code = f[1]; m.type = f[2]; m.user = f[3]; m.child = f[4]; m.time = time(f[5]); m.title = f[6]; m.content = f[7];
			messages.add(m);
			break;
		}
		case "ktype": {
			KnowledgeType t = new KnowledgeType();
			t.code = f[1]; t.name = f[2]; t.color = f[3];
			knowledgeTypes.add(t);
			break;
		}
		case "knowledge": {
			Knowledge k = new Knowledge();
			k.code = f[1]; k.type = f[2]; k.name = f[3]; k.created = date(f[4]).format(DAY); k.desc = f[5];
			knowledge.add(k);
			break;
		}
		case "ad": {
			Ad a = new Ad();
			a.id = f[1]; a.color = f[2]; a.title = f[3]; a.page = f[4]; a.updateTime = String.valueOf(Long.parseLong(f[5]));
			ads.add(a);
			break;
		}
		case "survey": {
			Survey s = new Survey();
			s.code = f[1]; s.title = f[2]; s.questions = f[3];
			surveys.add(s);
			break;
		}
		case "version": {
			Version v = new Version();
			v.deviceType = f[1]; v.number = f[2]; v.desc = f[3];
			versions.add(v);
			break;
		}
		case "filingdose":
			filingDoses.put(f[1], new String[] { vaccine(f[2]).code, String.valueOf(Integer.parseInt(f[3])) });
			break;
		case "reservation": {
			Reservation r = newReservation(f[1], child(f[2]), station(f[3]).code, date(f[4]).format(DAY), f[5], f[6],
					f[5].isEmpty() ? "1" : "0", java.util.Arrays.asList(f[7].split(",")));
			r.status = f[8];
			if (f.length > 9 && PAID.equals(f[9])) {
				r.payStatus = PAID;
				r.payTime = LocalDateTime.now().format(SECOND);
				r.payNo = "2088" + r.code;
			}
			break;
		}
		default:
			throw new IllegalArgumentException("unknown record type " + f[0]);
		}
	}

	public Vaccine vaccine(String code) {
		Vaccine v = vaccines.get(code);
		if (v == null) {
			throw new IllegalArgumentException("unknown vaccine " + code);
		}
		return v;
	}

	private Station station(String code) {
		Station s = stations.get(code);
		if (s == null) {
			throw new IllegalArgumentException("unknown station " + code);
		}
		return s;
	}

	private Map<String, String> child(String code) {
		Map<String, String> c = children.get(code);
		if (c == null) {
			throw new IllegalArgumentException("unknown child " + code);
		}
		return c;
	}

	/** Every field a child record replies with, empty. */
	public static Map<String, String> newChild() {
		Map<String, String> c = new LinkedHashMap<String, String>();
		for (String key : new String[] { "child_code", "child_short_code", "_short", "station_code", "child_name",
				"child_birth_date", "child_sex", "child_birth_weight", "child_blood_type", "child_id_card",
				"child_birth_hospital", "child_birth_doctor", "child_birth_code", "child_birth_status",
				"child_parent_name", "child_parent_id_card", "child_parent_company", "child_monther_name",
				"child_monther_id_card", "child_monther_company", "child_mobile_number", "child_phone_number",
				"child_residence_address", "child_address", "child_post_address", "child_email_1", "child_email_2",
				"child_remark", "b001_date", "b063_date" }) {
			c.put(key, "");
		}
		return c;
	}

	/** yyyy-MM-dd, or T / T-n / T+n days from today. */
	public static LocalDate date(String s) {
		s = s.trim();
		if (s.startsWith("T")) {
			return s.length() == 1 ? LocalDate.now() : LocalDate.now().plusDays(Integer.parseInt(s.substring(1).replace("+", "")));
		}
		return LocalDate.parse(s, DAY);
	}

	/** A date (as in date()) followed by HH:mm. */
	public static String time(String s) {
		String[] parts = s.trim().split(" ");
		return date(parts[0]).format(DAY) + (parts.length > 1 ? " " + parts[1] : "");
	}

	public static String money(double value) {
		return String.format("%.2f", value);
	}

	// ---------------------------------------------------------------- rules

	public String stationText(String station, String kind) {
		String html = stationTexts.get(station + "|" + kind);
		return html != null ? html : stationTexts.getOrDefault("*|" + kind, "");
	}

	public Link link(String user, String child) {
		for (Link l : links) {
			if (l.user.equals(user) && l.child.equals(child)) {
				return l;
			}
		}
		return null;
	}

	public List<Record> records(String child) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : records) {
			if (r.child.equals(child)) {
				list.add(r);
			}
		}
		return list;
	}

	private boolean given(List<Record> done, String vaccine, int count) {
		for (Record r : done) {
			if (r.vaccine.equals(vaccine) && r.count == count) {
				return true;
			}
		}
		return false;
	}

	/** Is this scheduled dose given, as itself or as a replacing vaccine? */
	public boolean covered(List<Record> done, Dose d) {
		if (given(done, d.vaccine, d.count)) {
			return true;
		}
		for (Replace r : replacements(d)) {
			if (given(done, r.by, r.byCount)) {
				return true;
			}
		}
		return false;
	}

	public List<Replace> replacements(Dose d) {
		List<Replace> list = new ArrayList<Replace>();
		for (Replace r : replaces) {
			if (r.vaccine.equals(d.vaccine) && r.count == d.count) {
				list.add(r);
			}
		}
		return list;
	}

	/** Scheduled doses not given yet, by due date (schedule order on ties). */
	public List<Due> pending(Map<String, String> child) {
		LocalDate birth = LocalDate.parse(child.get("child_birth_date"), DAY);
		List<Record> done = records(child.get("child_code"));
		List<Due> list = new ArrayList<Due>();
		for (Dose d : schedule) {
			if (!covered(done, d)) {
				Due due = new Due();
				due.dose = d;
				due.date = birth.plusMonths(d.months);
				list.add(due);
			}
		}
		list.sort((a, b) -> a.date.compareTo(b.date));
		return list;
	}

	/**
	 * The next visit: the first pending dose of each vaccine that is due by the earliest due date
	 * (or by today when that date has passed).
	 */
	public List<Due> next(Map<String, String> child) {
		List<Due> pending = pending(child);
		List<Due> list = new ArrayList<Due>();
		if (pending.isEmpty()) {
			return list;
		}
		LocalDate cut = pending.get(0).date.isBefore(LocalDate.now()) ? LocalDate.now() : pending.get(0).date;
		Set<String> seen = new HashSet<String>();
		for (Due due : pending) {
			if (!due.date.isAfter(cut) && seen.add(due.dose.vaccine)) {
				list.add(due);
			}
		}
		return list;
	}

	/** Day a dose can be given: its due date, or today when that has passed. */
	public static LocalDate visitDay(Due due) {
		return due.date.isBefore(LocalDate.now()) ? LocalDate.now() : due.date;
	}

	/** Dose number a vaccine would be given as now: from the next visit's plan, else one after the last given. */
	public int doseFor(Map<String, String> child, String vaccine) {
		for (Due due : next(child)) {
			if (due.dose.vaccine.equals(vaccine)) {
				return due.dose.count;
			}
			for (Replace r : replacements(due.dose)) {
				if (r.by.equals(vaccine)) {
					return r.byCount;
				}
			}
		}
		int last = 0;
		for (Record r : records(child.get("child_code"))) {
			if (r.vaccine.equals(vaccine)) {
				last = Math.max(last, r.count);
			}
		}
		return last + 1;
	}

	/** Books: a reservation in state BOOKED (unpaid when it costs money). */
	public Reservation newReservation(String user, Map<String, String> child, String station, String day, String begin,
			String end, String flag, List<String> vaccineCodes) {
		Reservation r = new Reservation();
		int n = 1;
		for (Reservation other : reservations.values()) {
			if (other.date.equals(day) && other.station.equals(station)) {
				n++;
			}
		}
		r.code = day.replace("-", "") + String.format("%04d", seq++);
		r.display = String.format("%03d", n);
		r.user = user; r.child = child.get("child_code"); r.station = station; r.date = day;
		r.begin = begin; r.end = end; r.flag = flag;
		for (String code : vaccineCodes) {
			vaccine(code.trim());
			r.counts.add(doseFor(child, code.trim()));
			r.vaccines.add(code.trim());
		}
		r.payStatus = total(r) > 0 ? UNPAID : "";
		reservations.put(r.code, r);
		return r;
	}

	/** Age as the app shows it. */
	public static String age(String birthDate) {
		try {
			Period p = Period.between(LocalDate.parse(birthDate, DAY), LocalDate.now());
			if (p.isNegative()) {
				return "";
			}
			if (p.getYears() > 0) {
				return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
			}
			if (p.getMonths() > 0) {
				return p.getMonths() + "个月" + (p.getDays() > 0 ? p.getDays() + "天" : "");
			}
			return p.getDays() + "天";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Bookings that hold a place of a slot. */
	public int booked(String station, String day, String begin) {
		int n = 0;
		for (Reservation r : reservations.values()) {
			if (r.station.equals(station) && r.date.equals(day) && r.begin.equals(begin)
					&& (BOOKED.equals(r.status) || DONE.equals(r.status))) {
				n++;
			}
		}
		return n;
	}

	/** The child's reservation that is booked and not yet done, or null. */
	public Reservation open(String child) {
		expire();
		for (Reservation r : reservations.values()) {
			if (r.child.equals(child) && BOOKED.equals(r.status)) {
				return r;
			}
		}
		return null;
	}

	/** Bookings whose day has passed without a sign-in expire (a paid one stays open for a refund). */
	public void expire() {
		String today = LocalDate.now().format(DAY);
		for (Reservation r : reservations.values()) {
			if (BOOKED.equals(r.status) && r.date.compareTo(today) < 0 && !PAID.equals(r.payStatus)) {
				r.status = EXPIRED;
			}
		}
	}

	public double total(Reservation r) {
		double sum = 0;
		for (String code : r.vaccines) {
			Vaccine v = vaccines.get(code);
			if (v.paid()) {
				sum += Double.parseDouble(v.price);
				for (String[] cost : v.costs) {
					sum += Double.parseDouble(cost[1]);
				}
			}
		}
		return sum;
	}

	public String vaccineNames(Reservation r) {
		StringBuilder sb = new StringBuilder();
		for (String code : r.vaccines) {
			sb.append(sb.length() > 0 ? "," : "").append(vaccines.get(code).name);
		}
		return sb.toString();
	}

	public static String statusDesc(String status) {
		switch (status) {
		case BOOKED:
			return "已预约";
		case DONE:
			return "已完成";
		case EXPIRED:
			return "已过期";
		case CANCELLED:
			return "已取消";
		case REFUNDED:
			return "已退款";
		default:
			return "";
		}
	}

	public static String payDesc(String payStatus) {
		switch (payStatus) {
		case UNPAID:
			return "未支付";
		case PAID:
			return "已支付";
		case PAY_REFUNDED:
			return "已退款";
		default:
			return "";
		}
	}

	/** Minutes of observation left for a child vaccinated today, 0 when none. */
	public int stayLeft(String child) {
		int left = 0;
		LocalDateTime now = LocalDateTime.now();
		for (Reservation r : reservations.values()) {
			if (r.child.equals(child) && !r.signTime.isEmpty()) {
				LocalDateTime end = LocalDateTime.parse(r.signTime, SECOND).plusMinutes(STAY_MINUTES);
				if (end.isAfter(now)) {
					left = Math.max(left, (int) Math.ceil(java.time.Duration.between(now, end).getSeconds() / 60.0));
				}
			}
		}
		return left;
	}

	/** Messages a user sees (optionally about one child: that child's and general ones). */
	public List<Message> messagesOf(String user, String type, String child) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			boolean mine = m.user.equals(user) || ("*".equals(m.user) && (m.child.isEmpty() || link(user, m.child) != null));
			if (!mine || deletedMessages.contains(user + "|" + m.code)) {
				continue;
			}
			if (!child.isEmpty() && !m.child.isEmpty() && !m.child.equals(child)) {
				continue;
			}
			if (type.isEmpty() || "1003".equals(type) || m.type.equals(type)) {
				list.add(m);
			}
		}
		list.sort((a, b) -> b.time.compareTo(a.time));
		return list;
	}

	public int unread(String user, String type, String child) {
		int n = 0;
		for (Message m : messagesOf(user, type, child)) {
			if (!readMessages.contains(user + "|" + m.code)) {
				n++;
			}
		}
		return n;
	}

	public void message(String type, String user, String child, String title, String content) {
		Message m = new Message();
		m.code = "M" + String.format("%04d", 1000 + seq++);
		m.type = type; m.user = user; m.child = child; m.title = title; m.content = content;
		m.time = LocalDateTime.now().format(MINUTE);
		messages.add(m);
	}
}
