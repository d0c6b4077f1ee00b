// Web map: draws rails, stations and live trains of one dimension and sends dispatch orders.
"use strict";
const $ = id => document.getElementById(id);
const canvas = $("map"), ctx = canvas.getContext("2d");
const view = {x: 0, z: 0, scale: 1};
const MAX_SPAN = [2048, 8192, 32768, 131072];
let dimension = "", rails = [], stations = [], meta = {}, trains = [], stream = null, timer = 0;

function post(path, body) {
	return fetch("api/" + path, {method: "POST", headers: {"X-RTE-Request": "1", "Content-Type": "application/json"}, body: JSON.stringify(body)})
		.then(response => response.json().then(json => ({status: response.status, json})));
}

function box() {
	// Whole blocks, widened outwards; the span picks the finest level of detail the server allows for it.
	const half = size => Math.min(size / view.scale, MAX_SPAN[3] - 2) / 2;
	const bbox = [Math.floor(view.x - half(canvas.clientWidth)), Math.floor(view.z - half(canvas.clientHeight)),
		Math.ceil(view.x + half(canvas.clientWidth)), Math.ceil(view.z + half(canvas.clientHeight))];
	const span = Math.max(bbox[2] - bbox[0], bbox[3] - bbox[1]);
	return {lod: MAX_SPAN.findIndex(max => span <= max), bbox: bbox.join(",")};
}

function load() {
	if (!dimension) return;
	const {lod, bbox} = box();
	fetch("api/" + dimension + "/rails?lod=" + lod + "&bbox=" + bbox).then(r => r.json()).then(json => { rails = json.rails || []; draw(); });
	if (stream) stream.close();
	meta = {};
	stream = new EventSource("api/" + dimension + "/stream?bbox=" + bbox);
	stream.addEventListener("meta", event => JSON.parse(event.data).trains.forEach(train => meta[train.n] = train));
	stream.addEventListener("positions", event => { trains = JSON.parse(event.data).v; draw(); });
}

function reload() {
	clearTimeout(timer);
	timer = setTimeout(load, 300);
	draw();
}

function selectDimension(value) {
	dimension = value;
	meta = {}; trains = []; rails = [];
	fetch("api/" + dimension + "/stations").then(r => r.json()).then(json => { stations = json.stations || []; draw(); });
	load();
}

const toScreen = (x, z) => [(x - view.x) * view.scale + canvas.width / 2, (z - view.z) * view.scale + canvas.height / 2];
const color = value => "#" + ((value >>> 0) & 0xFFFFFF).toString(16).padStart(6, "0");

function draw() {
	canvas.width = canvas.clientWidth;
	canvas.height = canvas.clientHeight;
	stations.forEach(station => {
		const [x1, z1] = toScreen(station.minX, station.minZ), [x2, z2] = toScreen(station.maxX + 1, station.maxZ + 1);
		ctx.fillStyle = color(station.color) + "55";
		ctx.fillRect(x1, z1, x2 - x1, z2 - z1);
		ctx.fillStyle = "#000";
		ctx.fillText(station.name, x1, z1 - 2);
	});
	ctx.lineWidth = 2;
	rails.forEach(rail => {
		ctx.strokeStyle = rail.rc === undefined ? "#888" : color(rail.rc);
		ctx.beginPath();
		for (let i = 0; i < rail.p.length; i += 3) ctx.lineTo(...toScreen(rail.p[i], rail.p[i + 2]));
		ctx.stroke();
	});
	trains.forEach(row => {
		const train = meta[row[0]] || {};
		ctx.fillStyle = train.id === $("target").value ? "#f00" : color(train.color || 0);
		for (let i = 3; i + 1 < row.length; i += 3) {
			const [x, z] = toScreen(row[i] / 10, row[i + 1] / 10);
			ctx.fillRect(x - 3, z - 3, 6, 6);
		}
	});
}

function nearestTrain(px, pz) {
	let best = null, bestDistance = 100;
	trains.forEach(row => {
		for (let i = 3; i + 1 < row.length; i += 3) {
			const [x, z] = toScreen(row[i] / 10, row[i + 1] / 10), distance = (x - px) ** 2 + (z - pz) ** 2;
			if (distance < bestDistance && meta[row[0]]) { best = meta[row[0]]; bestDistance = distance; }
		}
	});
	return best;
}

function refreshSession() {
	fetch("api/session").then(r => r.json()).then(json => {
		$("session").textContent = json.loggedIn ? json.name + (json.canDispatch ? " (dispatcher)" : "") : "not logged in";
	});
}

let drag = null;
canvas.onmousedown = event => drag = {x: event.clientX, z: event.clientY, moved: false};
canvas.onmousemove = event => {
	if (!drag) return;
	view.x -= (event.clientX - drag.x) / view.scale;
	view.z -= (event.clientY - drag.z) / view.scale;
	drag = {x: event.clientX, z: event.clientY, moved: true};
	reload();
};
canvas.onmouseup = event => {
	if (drag && !drag.moved) {
		const train = nearestTrain(event.offsetX, event.offsetY);
		if (train) { $("target").value = train.id; $("status").textContent = train.name + " to " + train.dest; draw(); }
	}
	drag = null;
};
canvas.onwheel = event => {
	event.preventDefault();
	view.scale = Math.min(16, Math.max(1 / 64, view.scale * (event.deltaY < 0 ? 1.25 : 0.8)));
	reload();
};
window.onresize = reload;
$("dimension").onchange = () => selectDimension($("dimension").value);
$("login").onclick = () => post("login", {code: $("code").value.trim()}).then(({json}) => {
	$("status").textContent = json.error || "logged in";
	refreshSession();
	if (!json.error && dimension) selectDimension(dimension);
});
$("logout").onclick = () => post("logout", {}).then(refreshSession);
$("send").onclick = () => {
	const order = {action: $("action").value, dimension, target: $("target").value.trim(), confirm: $("confirm").checked};
	if ($("value").value !== "") order.value = Number($("value").value);
	post("dispatch", order).then(({json}) => $("status").textContent = json.error || (json.success ? "done: " : "failed: ") + json.result);
};

fetch("api/info").then(r => r.json()).then(info => {
	info.dimensions.forEach(name => $("dimension").add(new Option(name, name)));
	refreshSession();
	if (info.dimensions.length) selectDimension(info.dimensions[0]);
	else $("status").textContent = "no map data yet";
});
