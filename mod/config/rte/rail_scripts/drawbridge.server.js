// Drawbridge: a bascule deck hinged at the first end of its rail. A redstone signal at a rail end raises it and
// turning the signal off lowers it again; using a rail node of the bridge toggles it by hand. While the deck is not
// down, the mechanism holds its rails at red, so trains wait. A train on the deck keeps it down until it has left.

var RAISED_PITCH = 70;
var DEGREES_PER_SECOND = 10;

function create(ctx, state, mech) {
  state.raised = false;
  state.wantRaised = false;
}

function onRedstone(ctx, state, mech, e) {
  state.wantRaised = e.newPower > 0;
}

function onUse(ctx, state, mech, e) {
  state.wantRaised = !state.wantRaised;
}

function onTrainApproach(ctx, state, mech, e) {
  if (state.wantRaised) {
    ctx.log("train " + e.train + " waits for the bridge");
  }
}

function tick(ctx, state, mech) {
  if (state.raised != state.wantRaised && !mech.isMoving() && mech.trainsOn().length == 0) {
    var rails = mech.candidates();
    for (var i = 0; i < rails.size(); i++) {
      var deck = rails.get(i);
      if (String(deck.id) == String(mech.deckRail())) {
        var result = String(mech.animateAround(deck.x1, deck.y1, deck.z1, 0, state.wantRaised ? RAISED_PITCH : 0, 0, 0, 0, 0, DEGREES_PER_SECOND, 0));
        if (result == "ok") {
          state.raised = state.wantRaised;
          ctx.log(state.raised ? "raising" : "lowering");
        }
      }
    }
  }
  ctx.sync(state.raised ? "raised" : "lowered");
}
