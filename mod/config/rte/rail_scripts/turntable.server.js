// Turntable: the mechanism group's rails are the tracks around the pit. The deck turns to the track an approaching
// train needs; using a rail node of the turntable turns it to the next track. While the deck moves or points elsewhere,
// the mechanism holds its rails at red by itself.

function create(ctx, state, mech) {
  state.pending = "";
  ctx.log("turntable with " + mech.candidates().size() + " tracks");
}

function turnTo(ctx, state, mech, rail) {
  state.pending = "";
  if (rail == "" || rail == String(mech.targetRail())) {
    return;
  }
  var result = String(mech.rotateTo(rail));
  if (result == "train_crossing") {
    // A train is still on the deck: try again on a later tick.
    state.pending = rail;
  } else if (result != "ok") {
    ctx.log("cannot turn to " + rail + ": " + result);
  }
}

function onTrainApproach(ctx, state, mech, e) {
  turnTo(ctx, state, mech, String(e.requiredRail));
}

function onUse(ctx, state, mech, e) {
  var rails = mech.candidates();
  var target = String(mech.targetRail());
  for (var i = 0; i < rails.size(); i++) {
    if (String(rails.get(i).id) == target) {
      turnTo(ctx, state, mech, String(rails.get((i + 1) % rails.size()).id));
      return;
    }
  }
}

function tick(ctx, state, mech) {
  if (state.pending != "" && !mech.isMoving()) {
    turnTo(ctx, state, mech, state.pending);
  }
  ctx.sync(mech.state() + " " + mech.targetRail());
}
